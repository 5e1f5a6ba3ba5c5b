/*
 * A main frame that keeps the list of its open child windows, in the order they opened, so that
 * the children can pass activation among themselves and the Window menu can list them.
 */
package com.ixberex.application.gui;

import com.ixberex.application.AppCentralManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SmartJFrameParent extends SmartJFrame implements SmartWindowParent {

	private List childWindows = new ArrayList();

	public SmartJFrameParent(AppCentralManager appManager, int width, int height) {
		super(appManager, width, height);
	}

	public void addChildWindow(SmartWindowChild child) {
		if (!childWindows.contains(child)) {
			childWindows.add(child);
		}
	}

	public void removeChildWindow(SmartWindowChild child) {
		childWindows.remove(child);
	}

	public int getChildWindowCount() {
		return childWindows.size();
	}

	public SmartWindowChild getChildWindowAt(int index) {
		return (SmartWindowChild) childWindows.get(index);
	}

	public Iterator getChildWindows() {
		return new ArrayList(childWindows).iterator();
	}
}
