package com.ixberex.lucid.player.application.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

/**
 * <p>
 * Prints the report text when the print button is pressed.
 * </p>
 * 
 * 
 */ // ****************************************************************************
// ****************************************************************************
class ReportDialogPrintListener implements ActionListener {
	// ********************

	// ****************************************************************************
	// ****************************************************************************
	/**
	 * de C'tor, creates a new instance of ReportDialogPrintListener.
	 * 
	 */
	ReportDialogPrintListener(ReportDialog rd) {
		// ====================================

		// --------------- SELF

		this.dialog = rd;

	}

	// ****************************************************************************
	// ****************************************************************************
	/**
	 * Method provide by the ActionListener class for callback when the button is
	 * pushed and triggers the event.
	 * 
	 * <pre>
	 * 	  Starts the PrintingTask in the background, using the dialog title as
	 * 	  header and the page number as footer.
	 * </pre>
	 */
	public void actionPerformed(ActionEvent arg) {

		MessageFormat headerFormat = new MessageFormat(this.dialog.getTitle());
		MessageFormat footerFormat = new MessageFormat("Page - {0}");

		ReportDialog$PrintingTask task =

		new ReportDialog$PrintingTask(this.dialog, headerFormat,
				footerFormat);
		task.execute();
	}

	private ReportDialog dialog;
} // end of ReportDialogPrintListener class
