/*
 * A tool bar toggle button for an action: it shows the action's icon and tooltip, not its name.
 */
package com.ixberex.application.gui;

import javax.swing.Action;
import javax.swing.JToggleButton;

public class ToolbarJToggleButton extends JToggleButton {

	public ToolbarJToggleButton(Action action) {
		super(action);
		setHideActionText(true);
		setFocusable(false);
	}
}
