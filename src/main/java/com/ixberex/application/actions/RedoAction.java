/*
 * Redoes the last undone edit in the shared undo manager and reports a failure to the user in an
 * error dialog built from localized strings.
 */
package com.ixberex.application.actions;

import com.ixberex.application.AppCentralManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.undo.CannotRedoException;

public class RedoAction extends ApplicationAction {

	//----------------------------------------------------
    // constructors for objects of this class
	//----------------------------------------------------
	public RedoAction(AppCentralManager appManager) {
		super(appManager, "redo");
	}

	//----------------------------------------------------
    // instance methods
	//----------------------------------------------------
	public void actionPerformed(ActionEvent e) {
	    try {
	        // Checking canRedo first turns the call into a no-op when there is nothing to redo,
	        // instead of raising the exception.
	        if (appManager.undoManager.canRedo()) {
	            appManager.undoManager.redo();
	        }
	    } catch (CannotRedoException cre) {
	        // A redo that still fails prints its stack trace and shows the error dialog over the
	        // main frame; the exception is not passed on.
	        cre.printStackTrace();
	        JOptionPane.showMessageDialog(appManager.frameParent, 
	        							  appManager.getLanguageString("redo_error_unable_to_undo"), 
	        							  appManager.getLanguageString("redo_error_title"), 
										  JOptionPane.ERROR_MESSAGE);
	    }
	}

}
