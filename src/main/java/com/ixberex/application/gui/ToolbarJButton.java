/*
 * A tool bar button for an action: it shows the action's icon and tooltip, not its name.
 */
package com.ixberex.application.gui;

import javax.swing.Action;
import javax.swing.JButton;

public class ToolbarJButton extends JButton {

	public ToolbarJButton(Action action) {
		super(action);
		setHideActionText(true);
		setFocusable(false);
	}
}
