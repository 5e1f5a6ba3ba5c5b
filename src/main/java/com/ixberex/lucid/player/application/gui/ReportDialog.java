/*
 * Builds a modal, read-only dialog that shows a report in a scrolling, word-wrapped text area,
 * with Print and OK buttons whose labels come from the manager's language strings. Clicks are
 * handled by separate listener objects that are given this dialog. The textArea field is
 * package-visible, and the printing task in this package prints it directly. Text is loaded and
 * the dialog is shown only through showReport. Because the dialog is modal, that call blocks its
 * caller until the dialog is closed.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.application.gui.SmartJDialogChild;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Logger;

// ****************************************************************************
// ****************************************************************************
/**
 * <p>
 * Implements report display dialog for application.
 * </p>
 * 
 * 
 */ // ****************************************************************************
// ****************************************************************************
public class ReportDialog extends SmartJDialogChild {
	// ****************************************************************************

	// *########################################################################
	// * ATTRIBUTES
	// *########################################################################

	private static Logger logger = Logger.getLogger(ReportDialog.class);
	private PlayerManager manager;
	JTextArea textArea;

	/** Dialog controls */
	private JButton okButton;
	private JButton printButton;

	// ****************************************************************************
	// ****************************************************************************
	/**
	 * de C'tor Creates NEW ReportDialog.
	 */
	public ReportDialog(PlayerManager pm) {
		super(pm, pm.frameParent, 400, 300);

		// Save the reference
		this.manager = pm;

		// initialize the text area
		this.textArea = new JTextArea();
		// Editing is off and word wrap is on, so long report lines fold at word boundaries and
		// only vertical scrolling is needed.
		this.textArea.setEditable(false);
		this.textArea.setLineWrap(true);
		this.textArea.setWrapStyleWord(true);
		// Sets margins of 5 pixels on the left and right, which keep the text off the border, and
		// none on the top and bottom.
		this.textArea.setMargin(new Insets(0, 5, 0, 5));

		// (init) OK button
		this.okButton = new JButton(this.manager.getLanguageString("ok_button"));
		this.okButton.addActionListener(
		// **********************
				new ReportDialogOkListener(this));

		this.printButton = new JButton(this.manager.getLanguageString("print_button"));
		this.printButton.addActionListener(
		// **********************
				new ReportDialogPrintListener(this));

		// --------------- (LAYOUT)

		JScrollPane s = new JScrollPane(this.textArea);
		s.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		// The right-aligned FlowLayout places the buttons in the order they are added, Print first
		// and then OK.
		JPanel pe = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pe.add(this.printButton);
		pe.add(this.okButton);

		// -- Layout Main Dialog Panel
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(s, BorderLayout.CENTER);
		this.getContentPane().add(pe, BorderLayout.SOUTH);

		// Window.setMinimumSize enlarges the window if its current size is smaller, so the dialog
		// is at least 600 by 450.
		this.setMinimumSize(new Dimension(600, 450));

		this.setTitle("Score Report");
		// Modality is set here, before the dialog is ever shown. As a result, setVisible(true) in
		// showReport blocks until the user closes the dialog.
		this.setModal(true);

		return;

	}

	// ****************************************************************************
	// ****************************************************************************
	/**
	 * Show the report text and make the dialog visible.
	 * 
	 * @param rptText
	 *            Text containing the report to be shown
	 */
	// ****************************************************************************
	// ****************************************************************************
	public final void showReport(String rptText)
	// ****************************************************************************
	{

		try {
			this.textArea.setText(rptText);
			// Moving the caret to 0 makes the view start at the top of the report rather than
			// wherever the caret ended up after setText.
			this.textArea.setCaretPosition(0);

		}

		catch (Exception ex) {

			// A failure while loading the text is only logged here. The log message names show()
			// and does not include the stack trace.
			logger.error("show(): Exception: " + ex.toString());
		}

		finally {

			// Because this runs in finally, the dialog opens even if loading the text failed,
			// showing whatever text the area already holds.
			super.setVisible(true);
		}
	} // end of showReport(...)

} // end of class ReportDialog
