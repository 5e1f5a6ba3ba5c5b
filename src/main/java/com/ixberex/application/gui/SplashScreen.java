/*
 * A borderless window showing the splash image in the middle of the screen while the program
 * starts, with the licensee's company and licence code below it when they are given. It closes
 * itself when the next window of the program opens (the main window), or when clicked.
 */
package com.ixberex.application.gui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.EmptyBorder;

public class SplashScreen extends JWindow implements AWTEventListener {

	public SplashScreen(ImageIcon image) {
		this(image, null, null);
	}

	public SplashScreen(ImageIcon image, String company, String licenseCode) {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JLabel(image), BorderLayout.CENTER);
		if (company != null || licenseCode != null) {
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.setBorder(new EmptyBorder(3, 3, 3, 3));
			panel.add(new JLabel(company));
			panel.add(new JLabel(licenseCode));
			getContentPane().add(panel, BorderLayout.SOUTH);
		}
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				close();
			}
		});
		pack();
		setLocationRelativeTo(null);
		Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.WINDOW_EVENT_MASK);
		setVisible(true);
	}

	public void eventDispatched(AWTEvent event) {
		if (event.getID() == WindowEvent.WINDOW_OPENED && ((WindowEvent) event).getWindow() != this) {
			close();
		}
	}

	private void close() {
		Toolkit.getDefaultToolkit().removeAWTEventListener(this);
		dispose();
	}
}
