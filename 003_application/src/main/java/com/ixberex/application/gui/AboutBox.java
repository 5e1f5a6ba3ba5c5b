/*
 * Builds a modal, fixed-size about dialog that shows a splash icon with a small caption painted in
 * its bottom-right corner and, when the licence condition holds, a south panel of licensee lines
 * and a grouped serial number. The constructor runs init, which fills the content before pack so
 * the packed size fits it. setVisible then centres the dialog on appManager.K. Clicks on the image
 * or on the licence panel go through doCancelAction, which posts a window-closing event that
 * DISPOSE_ON_CLOSE turns into a dispose.
 */
package com.ixberex.application.gui;

import com.ixberex.application.AppCentralManager;
import com.ixberex.lucid.core.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class AboutBox extends EscKeySmartJDialog {

    private AppCentralManager appManager = null;

    public AboutBox(AppCentralManager inAppManager) {
	super(inAppManager, 100, 100);
	appManager = inAppManager;
	init();
    }

    /**
     * Uses the "South" constraint, the same BorderLayout region that initContent gives the licence
     * panel.
     */
    protected void addControls(JComponent component) {
	getContentPane().add(component, "South");
    }

    private void init() {
	initContent();
	// pack must follow initContent so that the size is computed from the label and panel already
	// added.
	pack();
	setModal(true);
	setResizable(false);
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    private void initContent() {

	setTitle("About " + appManager.a("application_name"));

	// Splash image with text drawn in the bottom right corner.
	JLabel label = new JLabel() {
	    public void paintComponent(Graphics g) {

		super.paintComponent(g);

		// Takes the name and style from appManager.u() but fixes the size at 10 points.
		Font f = new Font(appManager.u().getName(), appManager.u().getStyle(), 10);

		Graphics2D g2d = (Graphics2D) g;
		g2d.setFont(f);
		g2d.setColor(Color.BLACK);

		FontMetrics fontMetrics = g2d.getFontMetrics();
		int fontHeight = fontMetrics.getHeight();
		int stringWidth = fontMetrics.stringWidth(appManager.ap());
		// The baseline sits 3 pixels above the bottom edge, and the text ends 3 pixels from the
		// right edge; for a 400-pixel-wide label and a 120-pixel string, x is 400 - 120 - 3 = 277.
		g2d.drawString(appManager.ap(), this.getWidth() - stringWidth - 3, this.getHeight() - 3);
	    }
	};
	label.setIcon(appManager.s("splash_icon"));
	// Add mouse listener that waits until the user clicks on the label, to
	// close the window.
	label.addMouseListener(new MouseAdapter() {
	    public void mouseClicked(MouseEvent mouseEvent) {
		doCancelAction();
	    }
	});

	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(label, BorderLayout.CENTER);

	// Show licensee information.
	if (!appManager.j() && (appManager.n() != null || appManager.N() != null)) {
	    String header = "This product is licensed to:";
	    String personName = appManager.n();
	    // Append extra detail in brackets if present.
	    if (StringUtils.c(appManager.X())) {
		personName = personName + " (" + appManager.X() + ")";
	    }
	    String companyName = appManager.N();
	    String serialNo = appManager.aj();

	    JPanel legalPanel = new JPanel();
	    legalPanel.setLayout(new BoxLayout(legalPanel, BoxLayout.Y_AXIS));
	    legalPanel.setBorder(new EmptyBorder(3, 3, 3, 3));
	    legalPanel.add(new JLabel(header));
	    legalPanel.add(new JLabel(personName));
	    legalPanel.add(new JLabel(companyName));
	    if (StringUtils.c(serialNo)) {
		// Display the 17 digit serial number as four separate sections.
		if (serialNo.trim().length() == 17) {
		    StringBuffer sb = new StringBuffer();
		    sb.append(serialNo.substring(0, 5)).append("-");
		    sb.append(serialNo.substring(5, 9)).append("-");
		    sb.append(serialNo.substring(9, 13)).append("-");
		    sb.append(serialNo.substring(13));
		    legalPanel.add(new JLabel(sb.toString()));
		}
		else {
		    legalPanel.add(new JLabel(serialNo));
		}
	    }
	    // Close about box when user clicks on this panel.
	    legalPanel.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent mouseEvent) {
		    doCancelAction();
		}
	    });
	    getContentPane().add(legalPanel, BorderLayout.SOUTH);
	}
    }

    public void setVisible(boolean b) {
	// Center on parent frame when dialog opened.
	if (b) {
	    Dimension dialogSize = this.getPreferredSize();
	    // Centres on the parent frame; for a parent at (100, 50) sized 800x600 and a 400x300
	    // dialog, the location is (300, 200).
	    Point parentLoc = appManager.K.getLocation();
	    setLocation((appManager.K.getSize().width - dialogSize.width) / 2 + parentLoc.x
		    , (appManager.K.getSize().height - dialogSize.height) / 2 + parentLoc.y);
	}
	super.setVisible(b);
    }

    /**
     * Posting WINDOW_CLOSING, rather than calling dispose directly, runs the same path as the
     * title-bar close button, which DISPOSE_ON_CLOSE handles.
     */
    public void doCancelAction() {
	// Close the dialog.
	this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * Static accessor that returns the given box's appManager.
     */
    static AppCentralManager _access$000(AboutBox box) {
	return box.appManager;
    }
}
