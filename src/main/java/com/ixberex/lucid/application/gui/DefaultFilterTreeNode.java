package com.ixberex.lucid.application.gui;

import com.ixberex.CBITException;
import com.ixberex.lucid.application.LucidCentralManager;
import com.ixberex.lucid.core.CoreItem;

import java.awt.datatransfer.DataFlavor;

/**
 * An extension of the <code>AbstractItemTreeNode</code> for storing an instance of 
 * a <code>CoreFilter</code> along with any information required to disaply it.
 */
public class DefaultFilterTreeNode extends AbstractItemTreeNode
{
	/**
	 * A default constructor for creating a <code>DefaultFilterTreeNode</code>.
	 * 
	 * @param filter the <code>CoreFilter</code> to put into this 
	 * 					<code>DefaultFilterTreeNode</code>'s 
	 * 					<code>AbstractItemTreeNodeInfo</code>.
	 * @param tree the <code>AbstractItemTree</code> that will own this 
	 * 					<code>DefaultFilterTreeNode</code>.
	 * @throws CBITException if there were errors creating the <code>
	 * 					DefaultFilterTreeNode</code>.
	 */
	public DefaultFilterTreeNode(CoreItem filter, AbstractItemTree tree) throws CBITException
	{
		super();
		
		// Create a DefaultFilterTreeNodeInfo - set it in this DefaultFilterTreeNode 
		// and set the DefaultFilterTreeNode as its container, then set the tree.
		try
		{
		DefaultFilterTreeNodeInfo info = new DefaultFilterTreeNodeInfo(filter);
		this.setUserObject(info);
		info.setContainer(this);
		info.setDataFlavor(LucidCentralManager.FILTER_FLAVOR);
		this.setTree(tree);
		}
		catch (Exception e)
		{
			throw new CBITException("Cannot construct a FilterTreeNode instance as errors " +
					"were encountered creating the info object." , e);
		}
	}
	
	
	/**
	 * A method for determining whether or not this <code>DefaultFilterTreeNode
	 * </code> allows children of the passed in item type.
	 * 
	 * @param itemType the item type to check for allowable
	 * 					 insertion into this <code>DefaultFilterTreeNode</code>.
	 * 
	 * @return <code>boolean</code> true if this <code>DefaultFilterTreeNode</code> 
	 * 				allows insertion of the passed in <code>CoreItem</code> type; false 
	 * 				if this <code>DefaultFilterTreeNode</code> does not allow insertion of the 
	 * 				passed in <code>CoreItem</code> type.
	 */
	public boolean getAllowsChildType(int itemType)
	{
		if (itemType == 2)
			return true;
		else
			return false;
	}
	
	
	/**
	 * A method for determining if this <code>DefaultFilterTreeNode</code> allows
	 * insertion of the passed in DataFlavor as a child of this <code>DefaultFilterTreeNode
	 * </code>. 
	 * 
	 * @param flavor the <code>DataFlavor</code> to check for allowable insertion 
	 * 					into this <code>DefaultFilterTreeNode</code>.
	 * 
	 * @return <code>boolean</code> true if this <code>DefaultFilterTreeNode</code> 
	 * 				allows insertion of the passed in <code>DataFlavor</code>; false 
	 * 				if this <code>DataFlavor</code> is not supported by this 
	 * 				<code>DefaultFilterTreeNode</code>.
	 */
	public boolean getAllowsChildFlavor(DataFlavor flavor)
	{
		if (this.getItem().getItemType() == 2)
			return flavor.equals(LucidCentralManager.FILTER_FLAVOR);
		else
			return false;
	}
	
	
	/**
	 * A method for checking if a group of <code>DataFlavor</code>s are supported as 
	 * children of this <code>DefaultFilterTreeNode</code>. If all <code>DataFlavor
	 * </code>s are supported as children of this <code>DefaultFilterTreeNode</code>, 
	 * then <code>boolean</code> true is returned, otherwise <code>boolean</code> 
	 * false is returned, indicating that this <code>DefaultFilterTreeNode</code> does 
	 * not support the <code>DataFlavors</code> as its childs. 
	 * 
	 * @param flavors the <code>DataFlavor</code>s to check for allowable insertion 
	 * 					into this <code>DefaultFilterTreeNode</code>.
	 * 
	 * @return <code>boolean</code> true if this <code>DefaultFilterTreeNode</code> 
	 * 				allows insertion of the passed in <code>DataFlavor</code>s; false 
	 * 				if this <code>DataFlavor</code>s are not supported by this 
	 * 				<code>DefaultFilterTreeNode</code>.
	 */
	public boolean getAllowsInsertionOfChildFlavors(DataFlavor[] flavors)
	{
		if (flavors==null || flavors.length==0)
			throw new IllegalArgumentException("Cannot check if node allows children with a null " +
												"or empty flavors value.");
		
		boolean sameType = true;
		
		if (this.getItem().getItemType() == 2)
		{
			int counter = 0;
			
			while (sameType && counter < flavors.length)
			{
				sameType = flavors[counter].equals(LucidCentralManager.FILTER_FLAVOR);
				counter ++;
			}
		}	
		else
			sameType = false;
		
		return sameType;
	}
}
