package com.ixberex.lucid.application.gui;

import com.ixberex.CBITException;
import com.ixberex.lucid.core.CoreItem;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * An interface to be implemented by any class which wishes to graphically render
 * 'button' type UI widgets on a per item basis in a <code>JTree</code>. 
 */
public interface ItemTreeNodeButtonRenderer
{
	/**
	 * Returns the JComponent which renders the UI widget Button 
	 * (or button like object).
	 * 
	 * @param itemTree is the <code>AbstractItemTree</code> to render the
	 * 					button widget for.
	 * @param item represents the <code>CoreItem</code> of this button.
	 * @return <code>JComponent</code> of the button.
	 */
	public JComponent getButtonRendererComponent(AbstractItemTree itemTree, CoreItem item);
	
	
	/**
	 * When the button is clicked, the default 
	 * <code>DefaultItemTreeCellRenderer</code> notifies this method.
	 * 
	 * @param itemTree is the <code>AbstractItemTree</code> whose selected node
	 * 					is used as the parameter to the <code>JComponent</code> 
	 *					clicked method, it is up to the Object that implements 
	 *					this <code>ItemTreeNodeButtonRenderer</code> to verify 
	 * 					this.
	 * @param item is the <code>CoreItem</code> that the button represents.
	 * @param e is the <code>MouseEvent</code> responsible for the button click.
	 * @throws CBITException if there were errors processing the button clicked.
	 */
	public void itemButtonClicked(AbstractItemTree itemTree, CoreItem item, MouseEvent e) throws CBITException;
}
