package com.ixberex.lucid.application.gui;

import com.ixberex.lucid.application.LucidCentralManager;
import com.ixberex.lucid.core.CoreItem;

import java.awt.datatransfer.DataFlavor;

/**
 * An extension of the <code>AbstractItemTreeNodeInfo</code> class for storing data
 * in a <code>CoreMediaItem</code> along with additional information relating to it's
 * display in the <code>JTree</code> (or a <code>DefaultMediaTreeNode</code>).
 */
public class DefaultMediaTreeNodeInfo extends AbstractItemTreeNodeInfo
{
	/**
	 * A default constructor for creating a <code>DefaultMediaTreeNodeInfo</code>.
	 * 
	 * @param item the <code>CoreMediaItem</code> to store in this <code>
	 * 									DefaultMediaTreeNodeInfo</code>.
	 * @param itemFlavor the <code>DataFlavor</code> of the item.
	 */
	public DefaultMediaTreeNodeInfo(CoreItem item, DataFlavor itemFlavor)
	{
		super(item, itemFlavor);
	}

	/**
	 * This method clones the user object in a generic fashion and 
	 * returns the cloned node info.
	 * 
	 * @return <code>DefaultMediaTreeNodeInfo</code> copy of this 
	 * 			<code>DefaultMediaTreeNodeInfo</code>.
	 */
	public Object clone()
	{
		DefaultMediaTreeNodeInfo info = new DefaultMediaTreeNodeInfo(this.getNodeData(), this.getDataFlavor());
		info.setContainer(this.container);
		return info;
	}
	
	
	/**
	 * A method for determining whether this <code>DefaultMediaTreeNodeInfo</code>
	 * object represents a leaf node. Only nodes without the media item 
	 * <code>DataFlavor</code> are leaves.
	 * 
	 * @return <code>boolean</code> true if this <code>DefaultMediaTreeNodeInfo</code>
	 *          object is a leaf node, false if this <code>DefaultMediaTreeNodeInfo
	 *          </code> object is not a leaf node.
	 */
	public boolean isLeaf()
	{
		// Nodes carrying the media item flavor are not leaves.
		return !this.getDataFlavor().equals(LucidCentralManager.MEDIA_ITEM_FLAVOR);
	}

}
