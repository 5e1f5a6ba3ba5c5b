/*
 * Flips the ranked sorting mode. It reads the current boolean of ranked_sorting_mode_state and
 * negates it, then queues the mode change and the refresh of entity views and titles on the Swing
 * event thread.
 */
package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Action toggling the ranked sorting mode.
 */
@SuppressWarnings("serial")
public class RankedSortingModeAction extends PlayerApplicationAction {
	private static Logger logger = Logger.getLogger(RankedSortingModeAction.class);

	public RankedSortingModeAction(PlayerManager manager) {
		super(manager, "ranked_sorting_mode");
	}
	
	public void actionPerformed(ActionEvent ae) {
		logger.debug("actionPerformed(): ae: " + ae.toString());
		try {
			// The value is fixed before invokeLater, so the runnable uses the state as read now; a
			// false state gives enable true and mode 1, a true state gives mode 0.
			final boolean enable = !playManager.stateManager.getState("ranked_sorting_mode_state").getBooleanValue();
			
			SwingUtilities.invokeLater(new Runnable() {
				
				public void run() {
					playManager.setSortingMode(enable ? 1 : 0);
					playManager.refreshEntityViews();
					playManager.updateEntityTitles();
				}
			});
		} catch(Exception e) {
			ErrorManager.logException(e);
		}
	}
	
}
