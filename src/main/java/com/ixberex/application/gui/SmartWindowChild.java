/*
 * A window that its parent keeps in its list of child windows, of which one at a time is the
 * active child.
 */
package com.ixberex.application.gui;

public interface SmartWindowChild {

	public boolean getActiveChild();

	public void setActiveChild(boolean activeChild);
}
