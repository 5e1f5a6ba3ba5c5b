package com.ixberex.lucid.application.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 *	A text field that is used as an editor for tree items. 
 */

class TextEditorField extends JTextField {
	public TextEditorField(final AbstractItemTree tree) {
		super();
		addFocusListener(new FocusAdapter() {
			public void focusLost(final FocusEvent e) {
				if (e.getID() == FocusEvent.FOCUS_LOST && !e.isTemporary()) {
					tree.setInvokesStopCellEditing(true);
				}
			}
		});
	}
}
