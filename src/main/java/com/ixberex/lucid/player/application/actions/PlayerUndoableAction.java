/*
 * Base for player actions: passes the manager and key string to UndoableAction and keeps the
 * manager as a PlayerManager for subclasses.
 */
package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.actions.UndoableAction;
import com.ixberex.lucid.player.application.PlayerManager;

public abstract class PlayerUndoableAction extends UndoableAction {

	protected PlayerManager playManager;
	
	public PlayerUndoableAction( PlayerManager um, String wk ) {
	    super(um, wk);
	    playManager = um;
	}
}
