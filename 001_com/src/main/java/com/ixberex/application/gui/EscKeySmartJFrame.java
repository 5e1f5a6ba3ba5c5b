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
		super(aCentralManager, 100, 100);
	    setContentPane(new CancelContentPane());
	}
	
	/**
	 * Method triggered when the ESC key is pressed.
	 */
	protected abstract void onCancel();

	/**
	 * Content pane that calls onCancel() when ESC is pressed anywhere in the
	 * frame.
	 */
	class CancelContentPane extends JPanel {

		public CancelContentPane() {

			ActionMap actionMap = getActionMap();
			actionMap.put("cancel", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					onCancel();
			    }
			});
			
			InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		}
	}
}
