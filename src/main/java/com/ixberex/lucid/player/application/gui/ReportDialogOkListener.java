package com.ixberex.lucid.player.application.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/**
 * <p>
 * Closes the report dialog when the OK button is pressed.
 * </p>
 * 
 * 
 */ // ****************************************************************************
// ****************************************************************************

class ReportDialogOkListener implements ActionListener {
	// ****************************************************************************
	// ****************************************************************************
	/**
	 * de C'tor, creates a new instance of ReportDialogOkListener.
	 * 
	 */
	ReportDialogOkListener(ReportDialog rd) {
		// --------------- SELF

		this.owner = rd;

		return;

	}

	private ReportDialog owner = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
		// STRATEGY:
		// === //- dispatch (post) a window event to close the dialog

		this.owner.dispatchEvent(new WindowEvent(this.owner, WindowEvent.WINDOW_CLOSING));

		return;
	}
}
