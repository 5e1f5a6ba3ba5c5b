/*
 * The ESC key action of EscKeySmartJDialogChild's content pane: it runs the dialog's cancel
 * action.
 */
package com.ixberex.application.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EscKeySmartJDialogChildCancelContentPaneClosure extends AbstractAction {

	private final EscKeySmartJDialogChild.CancelContentPane pane;

	EscKeySmartJDialogChildCancelContentPaneClosure(EscKeySmartJDialogChild.CancelContentPane pane) {
		this.pane = pane;
	}

	public void actionPerformed(ActionEvent e) {
		EscKeySmartJDialogChild.CancelContentPane.access$000(pane).doCancelAction();
	}
}
