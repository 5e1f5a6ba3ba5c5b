/*
 * Content panel that maps the Escape key to a "cancel" action, which calls saveBounds on the
 * dialog it was built for.
 */
package com.ixberex.application.gui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

class EscKeySmartJDialog$CancelContentPane extends JPanel {
	final EscKeySmartJDialog dialog;
	
	public EscKeySmartJDialog$CancelContentPane(EscKeySmartJDialog dialog) {
		this.dialog = dialog;
		ActionMap actionMap = getActionMap();
		actionMap.put("cancel", 
	            new AbstractAction(){
	                public void actionPerformed(ActionEvent evt){
	                	EscKeySmartJDialog$CancelContentPane.this.dialog.saveBounds();
	                }
	            });

	    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape fire while focus is on any component
	    // inside this pane, not only on the pane itself.
	    InputMap inputMap =
	            getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
	}
}
