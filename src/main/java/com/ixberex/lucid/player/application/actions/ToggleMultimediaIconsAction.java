/*
 * Menu action that flips the multimedia-icon display state and stores the check box's current
 * state as the item-tree multimedia icon setting.
 */
package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.application.context.AppState;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

public class ToggleMultimediaIconsAction extends PlayerUndoableAction {

	public ToggleMultimediaIconsAction(PlayerManager pm) {
		super(pm, "toggle_multimedia_icons");
	}

	public void actionPerformed(ActionEvent arg0) {

		try {
			AppState state = playManager.stateManager.getState("show_multimedia_icons_state");
			if (state != null)
				state.setValue(Boolean.valueOf( !state.getBooleanValue() ));
			
			// The event source must be a JCheckBoxMenuItem; another source throws
			// ClassCastException, caught and logged below.
			JCheckBoxMenuItem chk = (JCheckBoxMenuItem) arg0.getSource();
			
			// The saved setting comes from the check box, not from the flipped state, so the two
			// are set independently.
			if (chk != null)
				playManager.setAppSetting(
						"display_multimedia_icons_in_item_trees", 
						Boolean.valueOf( chk.getState() ));
			
		} catch (Exception ex) {
			ErrorManager.logException(ex);
		}
	
	}
}
