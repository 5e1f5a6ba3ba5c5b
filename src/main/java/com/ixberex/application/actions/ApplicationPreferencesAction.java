/*
 * Opens the application preferences dialog each time the action fires; its labels come from keys
 * prefixed "application_preferences".
 */
package com.ixberex.application.actions;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.gui.ApplicationPreferencesDialog;

import java.awt.event.ActionEvent;

public class ApplicationPreferencesAction extends ApplicationAction {

	//----------------------------------------------------
    // constructors for objects of this class
	//----------------------------------------------------
	public ApplicationPreferencesAction(AppCentralManager appManager) {
		super(appManager, "application_preferences");
	}

	//----------------------------------------------------
    // instance methods
	//----------------------------------------------------
	public void actionPerformed(ActionEvent e) {
	    // A new dialog bound to the shared manager is built on every invocation rather than
	    // reused.
	    new ApplicationPreferencesDialog(appManager).setVisible(true);
	}

}
