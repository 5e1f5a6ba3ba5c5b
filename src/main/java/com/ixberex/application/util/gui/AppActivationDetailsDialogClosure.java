/*
 * The right-click menu of the registration code in AppActivationDetailsDialog: Copy and Select All,
 * as in AppRegistrationDetailsDialog.
 */
package com.ixberex.application.util.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

/**
 * Builds a new popup menu on each right-button press, so nothing is kept between clicks, and
 * presses of other buttons are ignored.
 */
class AppActivationDetailsDialogClosure extends MouseAdapter {

	private final AppActivationDetailsDialog dialog;

	AppActivationDetailsDialogClosure(AppActivationDetailsDialog dialog) {
		this.dialog = dialog;
	}

	public void mousePressed(MouseEvent me) {
		if (me.getButton() == MouseEvent.BUTTON3) {
			// CopyAction copies the selection of the focused text component, so unlike Select All
			// it needs no reference to the dialog.
			JMenuItem copyItem = new JMenuItem(new DefaultEditorKit.CopyAction());
			copyItem.setText("Copy");
			copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
			copyItem.setMnemonic(KeyEvent.VK_C);
			JMenuItem selectAllItem = new JMenuItem();
			selectAllItem.setText("Select All");
			selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
			selectAllItem.setMnemonic(KeyEvent.VK_A);
			selectAllItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// Selects the whole text of the component that _access$100 returns from the
					// dialog.
					AppActivationDetailsDialog._access$100(dialog).selectAll();
				}
			});
			JPopupMenu popupMenu = new JPopupMenu();
			popupMenu.add(copyItem);
			popupMenu.add(selectAllItem);
			// The menu opens at the press coordinates, which show takes as relative to the
			// component that _access$100 returns.
			popupMenu.show(AppActivationDetailsDialog._access$100(dialog), me.getX(), me.getY());
		}
	}
}
