/*
 * Prints a PrintableTextArea on its own thread: it gets a printer job, sets the area as its
 * printable, shows the print dialog and prints only if the user confirms. Any exception is logged,
 * not rethrown.
 */
package com.ixberex.lucid.player.application.gui;

import java.awt.print.PrinterJob;

import org.apache.log4j.Logger;

//==================================================================================

class PrintThread extends Thread
{
	//---------------------------------------------------------------------------
	private static Logger logger = Logger.getLogger(PrintThread.class);

	private PrintableTextArea textArea = null;

	//---------------------------------------------------------------------------

	public PrintThread(PrintableTextArea textArea)
	{
		this.textArea = textArea;
	}

	//---------------------------------------------------------------------------

	public void run()
	{
		try
		{
			PrinterJob pj = PrinterJob.getPrinterJob();

			pj.setPrintable(textArea);

			// printDialog returns false when the user cancels, and then nothing is printed.
			if(pj.printDialog())
			{
				pj.print();
			}
		}
		catch(Exception e)
		{
			logger.error("run(): Exception: " + e.toString());
		}
	}

	//---------------------------------------------------------------------------
}
