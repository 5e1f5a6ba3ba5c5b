/*
 * Serves as the base for components attached to an item tree and its manager, with an active flag
 * and hit testing that ignores hidden buttons. Subclasses say whether they accept clicks, react to
 * a click on a node and refresh themselves for a node.
 */
package com.ixberex.lucid.application.gui;

import com.ixberex.lucid.application.LucidCentralManager;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public abstract class AbstractItemTreeButton extends JComponent
{
	protected LucidCentralManager appManager;
	protected AbstractItemTree itemTree;

	protected boolean active = true;


	public AbstractItemTreeButton(LucidCentralManager appManager, AbstractItemTree itemTree)
	{
		this.appManager = appManager;
		this.itemTree = itemTree;
	}


	public boolean isActive()
	{
		return active;
	}


	public void setActive(boolean active)
	{
		this.active = active;
	}


	/**
	 * A hidden button reports no hit at any point, so it never catches mouse events.
	 */
	public boolean contains(int x, int y)
	{
		if(isVisible())
			return super.contains(x,y);
		else
			return false;
	}


	public abstract boolean acceptItemButtonClicks();
	public abstract void itemButtonClicked(CoreItemTreeNode itemNode, MouseEvent evt);
	public abstract void updateItemButton(CoreItemTreeNode itemNode);
}
