/*
 * Opens the shortcut features dialog and logs any exception through ErrorManager rather than
 * letting it escape the handler. It subscribes to key_opened_state notifications to switch itself
 * on or off.
 */
package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.application.context.AppState;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

/**
 * Action for showing shortcut features.
 */
@SuppressWarnings("serial")
public class ShortcutFeaturesAction extends PlayerApplicationAction {
	
	public ShortcutFeaturesAction(PlayerManager manager) {
		super(manager, "shortcut_features");
		// Enabled only while a key is open.
		manager.stateManager.addListener("key_opened_state", this);
	}
	
	public void actionPerformed(ActionEvent e) {
		try {
			playManager.showShortcutFeaturesDialog();
		} catch(Exception ex) {
			ErrorManager.logException(ex);
		}
	}

	public void receiveAppStateNotification(AppState appState) {
		if(appState.isStateNamed("key_opened_state")) {
			// A false value disables the action, so it cannot be run once the key closes.
			setEnabled(appState.getBooleanValue());
		}
	}
}
