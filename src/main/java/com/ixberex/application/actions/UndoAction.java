/*
 * Undoes the last edit in the shared undo manager and reports a failure to the user in an error
 * dialog built from localized strings.
 */
package com.ixberex.application.actions;

import com.ixberex.application.AppCentralManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.undo.CannotUndoException;

public class UndoAction extends ApplicationAction {

	//----------------------------------------------------
    // constructors for objects of this class
	//----------------------------------------------------
	public UndoAction(AppCentralManager appManager) {
		super(appManager, "undo");
	}

	//----------------------------------------------------
    // instance methods
	//----------------------------------------------------
	public void actionPerformed(ActionEvent e) {
	    try {
	        // Checking canUndo first turns the call into a no-op when there is nothing to undo,
	        // instead of raising the exception.
	        if (appManager.undoManager.canUndo()) {
	            appManager.undoManager.undo();
	        }
	    } catch (CannotUndoException cue) {
	        // An undo that still fails prints its stack trace and shows the error dialog over the
	        // main frame; the exception is not passed on.
	        cue.printStackTrace();
	        JOptionPane.showMessageDialog(appManager.frameParent, 
	        							  appManager.getLanguageString("undo_error_unable_to_undo"), 
	        							  appManager.getLanguageString("undo_error_title"), 
										  JOptionPane.ERROR_MESSAGE);
	    }
	}

}
