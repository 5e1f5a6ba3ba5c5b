/*
 * Turns on pruning in the opened key, then refreshes the feature trees and their titles. It
 * listens to key_opened_state, so it is enabled only while that state's boolean is true.
 */
package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.application.context.AppState;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class PruneRedundantsAction extends PlayerApplicationAction {

	public PruneRedundantsAction(PlayerManager manager) {
		super(manager, "prune_redundants");
		manager.stateManager.addListener("key_opened_state", this);
	}
	
	public void actionPerformed(ActionEvent arg0) {
		// The finally block resets setMainVisible even when pruning or the refresh throws; the
		// exception is only logged.
		try {
			playManager.setMainVisible(true);
			playManager.playerKey.enablePruning();
			playManager.refreshFeatureTrees();
			playManager.updateFeatureTitles();
		} catch(Exception e) {
			ErrorManager.logException(e);
		} finally {
			playManager.setMainVisible(false);
		}
	}
	
	public void receiveAppStateNotification(AppState appState) {
		if(appState.isStateNamed("key_opened_state")) {
			setEnabled(appState.getBooleanValue());
		}
	}

}
