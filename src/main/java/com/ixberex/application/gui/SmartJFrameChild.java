/*
 * Ties a frame to a parent that tracks its child windows, so that only one child is marked active
 * at a time. Opening the window registers it with the parent and activates it, and activating
 * deactivates every other child before bringing this one to front. Closing unregisters it and
 * passes activation to the parent's first remaining child. The parent may be null, in which case
 * only this window's own flag and frame state change.
 */
package com.ixberex.application.gui;

import com.ixberex.application.AppCentralManager;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;

/**
 * A child frame that registers with its parent and keeps track of which
 * of the parent's child windows is the active one.
 */
public class SmartJFrameChild extends SmartJFrame implements SmartWindowChild, WindowListener {

    /** Indicates whether this is the parent's active child window. */
    protected boolean activeChild;

    /** The parent frame. */
    protected SmartJFrameParent parent;

    public SmartJFrameChild(AppCentralManager appManager,SmartJFrameParent parent,int width,int height) {
        super(appManager,width,height);
        this.parent = parent;
        addWindowListener(this);
        // Closing disposes the window; windowClosing also calls dispose itself after updating the
        // parent.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /** Indicates whether this child is the active window. */
    public boolean getActiveChild() {
        return activeChild;
    }

    /**
     * Called to change activity status. When activated, the other child
     * windows of the parent are deactivated and this window is brought to front.
     */
    public void setActiveChild(boolean activeChild) {
        this.activeChild = activeChild;

        if (activeChild) {

            if (parent != null) {
                Iterator iterator = parent.getChildWindows();
                SmartWindowChild swc;
                while (iterator.hasNext()) {
                    swc = (SmartWindowChild) iterator.next();

                    // Deactivate every other child window
                    if (swc != this) {
                        // For a SmartJFrameChild, passing false only clears the flag, so this loop
                        // does not recurse.
                        swc.setActiveChild(false);
                    }

                }
            }

            // Restoring NORMAL state first brings a minimised window back before it is shown and
            // raised.
            setState(java.awt.Frame.NORMAL);
            show();
            toFront();
            
        }

    }

    /**
     * Called when this child window is in the process of being closed.
     */
    public void windowClosing(WindowEvent we) {
        if (parent != null) {
            // The window is removed before a successor is chosen, so it can never be picked as the
            // new active child.
            parent.removeChildWindow(this);
            if (parent.getChildWindowCount() > 0) {
                parent.getChildWindowAt(0).setActiveChild(true);
            }
        }
        dispose();
    }

    public void windowOpened(WindowEvent e) {
        if (parent != null) {
            parent.addChildWindow(this);
        }
        // Activation follows registration, so this window is already in the parent's list when the
        // other children are deactivated.
        setActiveChild(true);
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }
}
