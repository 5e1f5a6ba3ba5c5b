package com.ixberex.lucid.player.application.gui;

import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/** Class to handle the task to allow printing to be performed. */

class ReportDialog$PrintingTask extends SwingWorker {

	/** The header format to apply to the printed report. */
	private final MessageFormat header;

	/** Format applied to the footer of the printed report. */
	private final MessageFormat footer;

	/** The indication is if the print job was completed. */
	private volatile boolean completed = false;

	/** The message indicating if the printing was a success or not. */
	private volatile String message;

	private ReportDialog dialog;
	
	/**
	 * Constructor with required parameters to set header and footer formats.
	 * 
	 * @param header
	 *            - format for the header.
	 * @param footer
	 *            - format to apply to the footer.
	 */
	public ReportDialog$PrintingTask(ReportDialog rtdRef, MessageFormat header, MessageFormat footer) {
		super();
		
		dialog = rtdRef;
		this.header = header;
		this.footer = footer;
	}

	@Override

	@SuppressWarnings("static-access")
	protected Object doInBackground() {

		try {

			this.completed = this.dialog.textArea.print(this.header,this.footer,true,null,null,true);

			this.message = "Printing " + ((this.completed) ? "complete" : "canceled");

		} catch (PrinterException prt) {

			this.message = "Sorry, a printer error occurred";

		} catch (SecurityException secrt) {

			this.message = "Sorry, cannot access the printer due to security reasons";

		}

		return null;
	}

	@Override
	protected void done() {

		JOptionPane.showMessageDialog(this.dialog, this.message, "Printing",!this.completed ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
	}
}
