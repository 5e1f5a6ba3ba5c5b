/*
 * Text field that listens to its own focus and, once focus leaves it permanently, makes the given
 * tree save interrupted edits instead of cancelling them.
 */
package com.ixberex.lucid.application.gui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.JTree;

class TextEditor extends JTextField implements FocusListener {

	private JTree tree;

	public TextEditor(JTree tree) {
		super();
		this.tree = tree;
		this.addFocusListener(this);
	}

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
		// Temporary focus losses, such as switching windows, are ignored.
		if (e.getID() == FocusEvent.FOCUS_LOST && !e.isTemporary()) {
				tree.setInvokesStopCellEditing(true);
		}
	}
}
