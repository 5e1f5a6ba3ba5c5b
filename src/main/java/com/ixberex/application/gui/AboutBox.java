/*
 * Modal dialog showing the splash icon with the version string painted in its corner and, outside
 * demo mode, a license panel below it. The layout is built in the constructor before pack(), so
 * the window is sized to the image plus the optional panel. A click on the image or the panel goes
 * through doCancelAction, which raises a window-closing event so DISPOSE_ON_CLOSE disposes the
 * dialog. Each time the dialog is shown, it is centred again over the application's parent frame.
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
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class AboutBox extends EscKeySmartJDialog {
    private AppCentralManager appManager = null;

    public AboutBox(AppCentralManager applManager) {
        super(applManager, 100, 100);
        this.appManager = applManager;

        // Must run before pack(), which sizes the dialog from the components added here.
        buildLayout();

        pack();
        setModal(true);
        setResizable(false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    /**
     * BorderLayout keeps one component per region, so a component added here replaces the license
     * panel in SOUTH if one is present.
     */
    protected void addControls(JComponent jp) { getContentPane().add(jp, BorderLayout.SOUTH); }

    private void buildLayout() {
        this.setTitle("About " + appManager.getLanguageString("application_name"));

        JLabel img = new JLabel() {
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                // Built on each paint from the general font's name and style at size 10.
                Font smallFont = new Font(appManager.getGeneralFont().getName(), appManager.getGeneralFont().getStyle(), 10);
                Graphics2D g2 = (Graphics2D) g;
                g2.setFont(smallFont);
                g2.setColor(Color.BLACK);

                FontMetrics fm = g2.getFontMetrics();
                fm.getHeight();

                // Version string in the lower right corner of the splash image
                int w = fm.stringWidth(appManager.getVersionString());
                // Right-aligned 3 pixels in from the right edge, with the baseline 3 pixels above
                // the bottom; for a 400-wide label and a 60-pixel string, x is 400 - 60 - 3 = 337.
                g2.drawString(appManager.getVersionString(), getWidth() - w - 3, getHeight() - 3);
            }

        };
        img.setIcon(appManager.getLanguageIcon("splash_icon"));
        img.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) { doCancelAction(); }
        });

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(img, BorderLayout.CENTER);

        // License information is not shown in demo mode
        if(!appManager.isDemoMode() && (appManager.getCompanyName() != null || appManager.getLicenseCode() != null)) {
            final String org_line = "This product is licensed to:";
            String company = appManager.getCompanyName();
            if(StringUtils.isNotBlank(appManager.getUserName())) {
                company += " (" + appManager.getUserName() + ")";
            }
            final String code = appManager.getLicenseCode();
            String type = appManager.getLicenseType();

            JPanel p = new JPanel();
            p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
            p.setBorder(new EmptyBorder(3, 3, 3, 3));
            p.add(new JLabel(org_line));
            p.add(new JLabel(company));
            p.add(new JLabel(code));
            if(StringUtils.isNotBlank(type)) {
                // A 17-character type is shown in groups of 5, 4, 4 and 4, so ABCDEFGHIJKLMNOPQ
                // becomes ABCDE-FGHI-JKLM-NOPQ; a type of any other length is shown unchanged.
                if(type.trim().length() == 17) {
                    p.add(
                            new JLabel(
                                    type.substring(0, 5) +
                                    "-" + type.substring(5, 9) +
                                    "-" + type.substring(9, 13) +
                                    "-" + type.substring(13)));
                } else {
                    p.add(new JLabel(type));
                }
            }

            p.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) { doCancelAction(); }
            });

            getContentPane().add(p, BorderLayout.SOUTH);
        }
    }

    public void setVisible(boolean yes_no) {
        if(yes_no) {
            Dimension dim = getPreferredSize();
            Point parent_location = appManager.frameParent.getLocation();
            // Centres the dialog on the parent frame; a 1000-pixel-wide frame at x 50 and a
            // 400-pixel dialog give x = (1000 - 400) / 2 + 50 = 350.
            setLocation(
                    (appManager.frameParent.getSize().width - dim.width) / 2 + parent_location.x,
                    (appManager.frameParent.getSize().height - dim.height) / 2 + parent_location.y);
        }
        super.setVisible(yes_no);
    }

    public void doCancelAction() {
        // Sends the same event as the window's close button, so window listeners run before the
        // default close operation disposes the dialog.
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }
}
