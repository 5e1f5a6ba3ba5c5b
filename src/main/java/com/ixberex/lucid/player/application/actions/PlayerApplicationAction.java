/*
 * Base for every player action: it hands the manager and key to ApplicationAction and keeps the
 * same manager typed as PlayerManager for subclasses.
 */
package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.actions.ApplicationAction;
import com.ixberex.lucid.player.application.PlayerManager;

/**
 * Superclass for all actions used in discovery player.
 */
@SuppressWarnings("serial")
public abstract class PlayerApplicationAction extends ApplicationAction {
	protected PlayerManager playManager;
	
	public PlayerApplicationAction(PlayerManager manager, String key) {
		super(manager, key);
		this.playManager = manager;
	}
}
