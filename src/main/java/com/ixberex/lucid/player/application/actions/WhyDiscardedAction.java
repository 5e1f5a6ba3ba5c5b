/*
 * Shows a WhyDiscardedDialog for the last item sent as selected_item. Enabling is recomputed on
 * every notification: it turns on only for an entity that is excluded, or, when the feature sort
 * mode is not 0, an entity whose score is below 1.
 */
package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.application.context.AppState;
import com.ixberex.lucid.core.CoreEntity;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.gui.WhyDiscardedDialog;

import java.awt.event.ActionEvent;

/**
 * Action for showing why discarded answer.
 */
@SuppressWarnings("serial")
public class WhyDiscardedAction extends PlayerApplicationAction {
	/**
	 * Last value of selected_item, kept for actionPerformed; while it is null the action does
	 * nothing.
	 */
	private CoreItem selectedItem;

	public WhyDiscardedAction(PlayerManager manager) {
		super(manager, "why_discarded");
		manager.stateManager.addListener("selected_item", this);
	}
	
	public void actionPerformed(ActionEvent e) {
		try {
			if(selectedItem != null) {
				new WhyDiscardedDialog(this.playManager).show(selectedItem.getId());
			}
		} catch(Exception ex) {
			ErrorManager.logException(ex);
		}
	}
	
	public void receiveAppStateNotification(AppState appState) {
		if(appState.isStateNamed("selected_item")) {
			selectedItem = (CoreItem) appState.getValue();
		}
		
		// Disabled first, so every case that fails the checks leaves it off. In mode 0, an entity
		// whose id is not set in getExcludedEntityIds stays disabled. In other modes a score of
		// 0.5 enables it, while 1.0 or a missing score does not.
		this.setEnabled(false);
		if(selectedItem != null && selectedItem instanceof CoreEntity) {
			if(this.playManager.playerKey.getFeatureSortMode() == 0) {
				if(this.playManager.playerKey.getExcludedEntityIds().get(selectedItem.getId().intValue())) {
					this.setEnabled(true);
				}
			} else {
				// on display mode, display only if real score is < 1
				Double score = (Double) this.playManager.playerKey.getScoreMap().get(selectedItem.getId());
				if(score != null && score < 1.0) {
					this.setEnabled(true);
				}
			}
		}
	}
}
