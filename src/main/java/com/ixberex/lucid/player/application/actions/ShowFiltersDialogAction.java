/*
 * Opens a new FiltersDialog for the player manager. If building or showing it throws, a localized
 * error message appears over frameParent and the exception is logged. The action listens to
 * key_has_filters and is enabled only while that state's boolean is true.
 */
package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.application.context.AppState;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.gui.FiltersDialog;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Action for showing filtering dialog.
 */
@SuppressWarnings("serial")
public class ShowFiltersDialogAction extends PlayerApplicationAction {
	
	public ShowFiltersDialogAction(PlayerManager playManager) {
		super(playManager, "show_filters_dialog");
		playManager.stateManager.addListener("key_has_filters", this);
	}
	
	public void actionPerformed(ActionEvent ae) {
		try {
			FiltersDialog fd = new FiltersDialog(this.playManager);
			// A fresh dialog is built on every call, so no dialog object carries over between
			// openings.
			fd.setVisible(true);
		} catch(Exception e) {
			JOptionPane.showMessageDialog(playManager.frameParent, playManager.getLanguageString("show_filters_dialog_error"), 
					playManager.getLanguageString("show_filters_dialog_error_title"), JOptionPane.ERROR_MESSAGE);
			ErrorManager.logException(e);
		}
	}

	public void receiveAppStateNotification(AppState appState) {
		if(appState.isStateNamed("key_has_filters")) {
			setEnabled(appState.getBooleanValue());
		}
	}
}
