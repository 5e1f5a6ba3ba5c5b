/*
 * The glass pane of the main window: while it is visible it takes every mouse event, so that the
 * window does not react while the program is busy.
 */
package com.ixberex.application.gui;

import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

public class MouseEventConsumer extends JComponent {

	public MouseEventConsumer() {
		MouseAdapter consumer = new MouseAdapter() {
		};
		addMouseListener(consumer);
		addMouseMotionListener(consumer);
		addMouseWheelListener(consumer);
		setVisible(false);
	}
}
