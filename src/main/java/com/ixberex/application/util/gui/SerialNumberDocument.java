/*
 * PlainDocument that silently drops any insert which would push the total length past maxLength,
 * capping each serial part typed or pasted into SerialNumberTextField.
 */
package com.ixberex.application.util.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that rejects inserts which would exceed the maximum length.
 */
class SerialNumberDocument extends PlainDocument {
	private int maxLength = 0;

	public SerialNumberDocument(AppActivationInputDialog dialog, int maxLength) {
		super();
		this.maxLength = maxLength;
	}
	
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null) {
			return;
		}
		// The whole insert is dropped, not truncated: with maxLength 4 and three characters
		// present, pasting "56" inserts nothing.
		if (this.getLength() + str.length() > this.maxLength) {
			return;
		}
		super.insertString(offs, str, a);
	}
}
