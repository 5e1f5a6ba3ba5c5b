/*
 * Toggles the retain-uncertains setting, then refreshes the entity views and their titles.
 */
package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

/**
 * Action for retaining uncertain ones.
 */
@SuppressWarnings("serial")
public class RetainUncertainsAction extends PlayerApplicationAction {
	
	public RetainUncertainsAction(PlayerManager manager) {
		super(manager, "retain_uncertains");
	}
	
	public void actionPerformed(ActionEvent e) {
		try {
			// No flag is kept here; the value is read from the state manager on each call, so
			// repeated clicks alternate between true and false.
			boolean retUncertain = !this.playManager.stateManager.getState("retain_uncertains_state").getBooleanValue();
			playManager.setRetainUncertains(retUncertain);
			playManager.refreshEntityViews();
			playManager.updateEntityTitles();
		} catch(Exception ex) {
			ErrorManager.logException(ex);
		}
	}
}
