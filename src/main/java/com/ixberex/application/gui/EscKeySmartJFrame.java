/*
 * Installs a content pane that turns the ESC key into a call to the subclass's doCancelAction. The
 * pane is swapped in right after the superclass builds the frame, so the binding covers whatever a
 * subclass later adds to getContentPane().
 */
package com.ixberex.application.gui;

import com.ixberex.application.AppCentralManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public abstract class EscKeySmartJFrame extends SmartJFrame {

	public EscKeySmartJFrame( AppCentralManager aCentralManager, int width, int height ) {
		super(aCentralManager, width, height);
	    setContentPane(new CancelContentPane());
	}
	
	/**
	 * Method triggered when the ESC key is pressed.
	 */
	protected abstract void doCancelAction();

	/**
	 * Content pane that calls doCancelAction() when ESC is pressed anywhere in the
	 * frame.
	 */
	class CancelContentPane extends JPanel {

		public CancelContentPane() {

			ActionMap actionMap = getActionMap();
			actionMap.put("cancel", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					doCancelAction();
			    }
			});
			
			// Binding in the ancestor map makes ESC fire while focus is on any component inside
			// this pane, not only on the pane itself.
			InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		}
	}
}
