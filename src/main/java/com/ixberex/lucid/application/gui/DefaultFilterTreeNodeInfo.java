package com.ixberex.lucid.application.gui;

import com.ixberex.lucid.application.LucidCentralManager;
import com.ixberex.lucid.core.CoreItem;

/**
 * An extension of the <code>AbstractItemTreeNodeInfo</code> class for storing data
 * in a <code>CoreFilter</code> along with additional information relating to it's
 * display in the <code>JTree</code> (or a <code>DefaultFilterTreeNode</code>).
 */
public class DefaultFilterTreeNodeInfo extends AbstractItemTreeNodeInfo
{
	/**
	 * A default constructor for creating a <code>DefaultFilterTreeNodeInfo</code>.
	 * 
	 * @param item the <code>CoreFilter</code> to store in this <code>
	 * 				DefaultFilterTreeNodeInfo</code>.
	 */
	public DefaultFilterTreeNodeInfo(CoreItem item)
	{
		super(item, LucidCentralManager.FILTER_FLAVOR);
	}

	/**
	 * This method clones the user object in a generic fashion and returns the 
	 * cloned node info.
	 * 
	 * @return <code>DefaultFilterTreeNodeInfo</code> copy of this <code>DefaultFilterTreeNodeInfo</code>
	 */
	public Object clone()
	{
		DefaultFilterTreeNodeInfo info = new DefaultFilterTreeNodeInfo(this.getNodeData());
		info.setContainer(this.container);
		return info;
	}
	
	
	/**
	 * A method for determining whether this <code>DefaultFilterTreeNodeInfo</code>
	 * object represents a leaf node. Only nodes without the filter 
	 * <code>DataFlavor</code> are leaves.
	 * 
	 * @return <code>boolean</code> true if this <code>DefaultFilterTreeNodeInfo</code>
	 *          object is a leaf node, false if this <code>DefaultFilterTreeNodeInfo
	 *          </code> object is not a leaf node.
	 */
	public boolean isLeaf()
	{
		// Nodes carrying the filter flavor are not leaves.
		return !this.getDataFlavor().equals(LucidCentralManager.FILTER_FLAVOR);
	}

}
