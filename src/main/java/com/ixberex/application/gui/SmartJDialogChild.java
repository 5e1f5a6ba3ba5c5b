/*
 * A dialog that remembers its bounds like SmartJDialog and, like SmartJFrameChild, registers with
 * its parent frame while it is open, so that one child at a time is the active one. A parent that
 * is not a SmartJFrameParent keeps no list, and then only this dialog's own flag changes.
 */
package com.ixberex.application.gui;

import com.ixberex.application.AppCentralManager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

public class SmartJDialogChild extends SmartJDialog implements SmartWindowChild, SmartWindowParent {

	/** Indicates whether this is the parent's active child window. */
	protected boolean activeChild;

	/** The parent window. */
	protected SmartWindowParent parent;

	public SmartJDialogChild(AppCentralManager appManager, SmartWindowParent parent, int width, int height) {
		super(appManager, width, height);
		this.parent = parent;
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				if (getParentFrame() != null) {
					getParentFrame().addChildWindow(SmartJDialogChild.this);
				}
				setActiveChild(true);
			}

			public void windowClosed(WindowEvent e) {
				if (getParentFrame() != null) {
					getParentFrame().removeChildWindow(SmartJDialogChild.this);
				}
			}
		});
	}

	private SmartJFrameParent getParentFrame() {
		return (parent instanceof SmartJFrameParent) ? (SmartJFrameParent) parent : null;
	}

	public boolean getActiveChild() {
		return activeChild;
	}

	/**
	 * Activating deactivates the parent's other children and brings this dialog to front.
	 */
	public void setActiveChild(boolean activeChild) {
		this.activeChild = activeChild;

		if (activeChild) {
			if (getParentFrame() != null) {
				Iterator iterator = getParentFrame().getChildWindows();
				while (iterator.hasNext()) {
					SmartWindowChild swc = (SmartWindowChild) iterator.next();
					if (swc != this) {
						swc.setActiveChild(false);
					}
				}
			}
			if (!isVisible()) {
				setVisible(true);
			}
			toFront();
		}
	}

	public void setVisible(boolean show) {
		// A child shown again gets no second windowOpened, so it rejoins the parent's list here.
		if (show && getParentFrame() != null) {
			getParentFrame().addChildWindow(this);
		}
		super.setVisible(show);
		// A hidden child is no longer open, so it leaves the parent's list.
		if (!show && getParentFrame() != null) {
			getParentFrame().removeChildWindow(this);
		}
	}
}
