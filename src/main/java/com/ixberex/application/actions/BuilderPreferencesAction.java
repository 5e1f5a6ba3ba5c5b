/*
 * Menu action that opens the application settings dialog over the application's parent frame. The
 * base class loads its label, icon and keys from the "builder_preferences" language entries.
 */
package com.ixberex.application.actions;

import com.ixberex.CBITException;
import com.ixberex.application.AppCentralManager;
import com.ixberex.application.ErrorManager;
import com.ixberex.application.gui.ApplicationSettings;

import java.awt.event.ActionEvent;

public class BuilderPreferencesAction extends UndoableAction {
	//The application manager
	private AppCentralManager bldManager;

	public BuilderPreferencesAction(AppCentralManager designManager) throws CBITException {
		super(designManager, "builder_preferences");
		this.bldManager = designManager;    
	}

	//Opens the application settings dialog
	public void actionPerformed(ActionEvent e) {
		try {
			// A fresh settings dialog is built on every trigger, and any exception is handed to
			// the error manager rather than thrown onto the event thread.
			new ApplicationSettings(bldManager, bldManager.frameParent).setVisible(true);
		} catch(Exception ex) {
			ErrorManager.logException(ex);
		}
	}

}
