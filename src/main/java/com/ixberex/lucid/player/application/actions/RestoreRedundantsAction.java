/*
 * Turns pruning off in the opened key and refreshes the feature trees and their titles, undoing
 * what PruneRedundantsAction enables. It is enabled only while key_opened_state is true.
 */
package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.application.context.AppState;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class RestoreRedundantsAction extends PlayerApplicationAction {

	public RestoreRedundantsAction(PlayerManager manager) {
		super(manager, "restore_redundants");
		manager.stateManager.addListener("key_opened_state", this);
	}
	
	public void actionPerformed(ActionEvent arg0) {
		try {
			playManager.setMainVisible(true);
			playManager.playerKey.disablePruning();
			playManager.refreshFeatureTrees();
			playManager.updateFeatureTitles();
		} catch(Exception e) {
			ErrorManager.logException(e);
		} finally {
			playManager.setMainVisible(false);
		}
	}
	
	/**
	 * Notifications for other states are ignored, so the enabled flag follows key_opened_state
	 * alone.
	 */
	public void receiveAppStateNotification(AppState appState) {
		if(appState.isStateNamed("key_opened_state")) {
			setEnabled(appState.getBooleanValue());
		}
	}

}
