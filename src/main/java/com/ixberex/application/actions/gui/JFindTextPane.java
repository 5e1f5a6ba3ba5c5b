/*
 * Holds one shared find dialog for the whole application: the first call builds it, and later
 * calls refresh its text, title and target before showing it again.
 */
package com.ixberex.application.actions.gui;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.gui.SearchableComponent;

import java.awt.Component;

import javax.swing.JComponent;

public class JFindTextPane extends JComponent {
	private static JFindDialog dialog = null; 
	
	private JFindTextPane(){
		
	}
	
	public static void showJFindDialog(AppCentralManager pManager, Component pComponent, String pTitle, String pString, Object pSearchable) {
		if (dialog == null) {
			dialog = new JFindDialog(pManager, pComponent, pTitle, false, pString, (SearchableComponent)pSearchable);
			// The dialog is built non-modal and then switched to modal, so setVisible blocks the
			// caller until the dialog is hidden.
			dialog.setModal(true);
		} else {
			updateDialog(pString, pTitle, (SearchableComponent)pSearchable);
		}
		dialog.setVisible(true);
	}

	private static void updateDialog(String pString, String pTitle, SearchableComponent pSearchable){
		if(pString!=null)
			dialog.setSearchString(pString);
		if(pTitle!=null)
			dialog.setTitle(pTitle);
		dialog.setSearchableComponent(pSearchable);
	}
}
