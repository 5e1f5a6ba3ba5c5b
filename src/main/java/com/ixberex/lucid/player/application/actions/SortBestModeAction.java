/*
 * Toggles the player's find-best mode and is enabled only while the selected feature view is the
 * list view. Each click reads sort_best_mode_state at that moment, so the toggle depends on the
 * state manager holding the current mode.
 */
package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.application.context.AppState;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class SortBestModeAction extends PlayerApplicationAction {

	public SortBestModeAction(PlayerManager manager) {
		super(manager, "sort_best_mode");
		// Enabled only when selected_feature_view_state holds 1.
		playManager.stateManager.addListener("selected_feature_view_state", this);
	}
	
	public void actionPerformed(ActionEvent e) {
		try {
			// Toggles: the new mode is the opposite of sort_best_mode_state, passed as 1 or 0.
			boolean enable = !this.playManager.stateManager.getState("sort_best_mode_state").getBooleanValue();
			playManager.setFindBestMode(enable ? 1 : 0);
		} catch(Exception ex) {
			ErrorManager.logException(ex);
		}
	}

	public void receiveAppStateNotification(AppState appState) {
		if(appState.isStateNamed("selected_feature_view_state")) {
			// The view state is read as a long and compared with LIST_VIEW_MODE, and any other
			// view disables the action.
			setEnabled(appState.getLongValue() == PlayerManager.LIST_VIEW_MODE);
		}
	}

}
