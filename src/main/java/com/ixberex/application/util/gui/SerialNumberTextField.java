/*
 * Text field for one serial part that uses a digit-only mask, a SerialNumberDocument capped at the
 * same length and a matching column count, and registers the dialog as its key listener.
 */
package com.ixberex.application.util.gui;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

/**
 * Fixed-length digit field for one part of the serial number.
 */
class SerialNumberTextField extends JFormattedTextField {
	private boolean canPaste = false;
	
	public SerialNumberTextField(AppActivationInputDialog dialog, int length) throws ParseException {
		this(dialog, length, false);
	}
	
	public SerialNumberTextField(AppActivationInputDialog dialog, int length, boolean canPaste) throws ParseException {
		super();
		this.canPaste = canPaste;
		
		// Builds one '#' digit placeholder per character, so length 4 gives the mask "####".
		String mask = "";
		for (int i=0; i<length; i++) {
			mask = mask + "#";
		}
		
		setFormatter(new MaskFormatter(mask));
		setDocument(new SerialNumberDocument(dialog, length));
		setColumns(length);
		addKeyListener(dialog);
	}
}
