package com.ixberex.lucid.application.gui;

import com.ixberex.CBITException;
import com.ixberex.lucid.application.LucidCentralManager;
import com.ixberex.lucid.core.CoreItem;

import java.awt.datatransfer.DataFlavor;

/**
 * A class for populating a <code>JTree</code> (or more specifically, an 
 * <code>AbstractItemTree</code>) with <code>AbstractFeatureTreeNodeInfo</code> types.
 */
public class DefaultFeatureTreeNode extends AbstractItemTreeNode
{
	/**
	 * A default constructor for creating a <code>DefaultFeatureTreeNode</code>.
	 * 
	 * @param item the <code>CoreItem</code> to put into this 
	 * 					<code>DefaultFeatureTreeNode</code>'s 
	 * 					<code>AbstractItemTreeNodeInfo</code>.
	 * @param tree the <code>AbstractItemTree</code> that will own this 
	 * 					<code>DefaultFeatureTreeNode</code>.
	 * @throws CBITException if there were errors creating the <code>
	 * 					DefaultFeatureTreeNode</code>.
	 */
	public DefaultFeatureTreeNode(CoreItem item, AbstractItemTree tree) throws CBITException
	{
		super();
		
		// Create an AbstractFeatureTreeNodeInfo - set it in this DefaultFeatureTreeNode 
		// and set the DefaultFeatureTreeNode as its container, then set the tree.
		try
		{
		AbstractFeatureTreeNodeInfo info = new AbstractFeatureTreeNodeInfo(item, LucidCentralManager.getItemDataFlavor(item.getItemType()));
		this.setUserObject(info);
		info.setContainer(this);
		this.setTree(tree);
		}
		catch (Exception e)
		{
			throw new CBITException("Cannot construct a FeatureJTreeNode instance as errors " +
					"were encountered creating the info object." , e);
		}
	}
	
	/**
	 * A method for determining whether or not this <code>DefaultFeatureTreeNode
	 * </code> allows children provided the passed in <code>DataFlavor</code>.
	 * 
	 * @param flavor the <code>DataFlavor</code> to check for allowable insertion 
	 * 				into this <code>DefaultFeatureTreeNode</code>.
	 * 
	 * @return <code>boolean</code> true if this <code>DefaultFeatureTreeNode</code> 
	 * 				allows insertion of the passed in <code>DataFlavor</code>, false 
	 * 				if this <code>DefaultFeatureTreeNode</code> does not allow 
	 * 				insertion of the passed in <code>DataFlavor</code>.
	 */
	public boolean getAllowsChildFlavor(DataFlavor flavor)
	{
		AbstractItemTreeNodeInfo info = (AbstractItemTreeNodeInfo)this.getUserObject();
		
		if (!info.getAllowsChildren())
			return false;
		
		// Check that the passed in <code>DataFlavor</code> matches.
		if (!flavor.equals(LucidCentralManager.FEATURE_FLAVOR) && !flavor.equals(LucidCentralManager.MEDIA_FLAVOR))
			return false;
		
		// Check that the <code>JTree</code>'s childrens flavor matches.
		DataFlavor childflavor = this.getChildrensFlavor();
		if (!childflavor.equals(flavor) && !childflavor.equals(LucidCentralManager.GENERIC_FLAVOR))
			return false;
		else
			return true;
	}
	
	
	/**
	 * A method for determining whether or not this <code>DefaultFeatureTreeNode
	 * </code> allows children provided all of the passed in <code>DataFlavor</code>s.
	 * 
	 * @param flavors the <code>DataFlavor</code>s to check for allowable insertion 
	 * 					into this <code>DefaultFeatureTreeNode</code>.
	 * 
	 * @return <code>boolean</code> true if this <code>DefaultFeatureTreeNode</code> 
	 * 				allows insertion of the passed in <code>DataFlavor</code>s; 
	 * 				false if this <code>DefaultFeatureTreeNode</code> does not allow 
	 * 				insertion of the passed in <code>DataFlavor</code>s.
	 */
	public boolean getAllowsInsertionOfChildFlavors(DataFlavor[] flavors)
	{
		if (flavors==null || flavors.length==0)
			throw new IllegalArgumentException("Cannot check if node allows children with a null " +
												"or empty flavors value.");
		
		// Check that all the <code>DataFlavor</code>s are of the same type.
		boolean sameType = true;
		DataFlavor flavor0 = flavors[0];
		sameType = this.getAllowsChildFlavor(flavor0);
		for (int counter = 1; counter < flavors.length && sameType; counter ++)
			sameType = flavor0.equals(flavors[counter]);			
		
		return sameType;
	}
	
	
	/**
	 * A method for determining whether or not this <code>DefaultFeatureTreeNode
	 * </code> allows children of the passed in item type. This method determines
	 * if these <code>CoreItem</code>s can be interpreted as have <code>DataFlavor
	 * </code>s to check if they are allowable children of this <code>
	 * DefaultFeatureTreeNode</code>.
	 * 
	 * @param itemType the item type to check for allowable insertion into 
	 * 					this <code>DefaultFeatureTreeNode</code>.
	 * 
	 * @return <code>boolean</code> true if this <code>DefaultFeatureTreeNode</code> 
	 * 				allows insertion of the passed in item type; false if this
	 * 				<code>DefaultFeatureTreeNode</code> does not allow insertion of the 
	 * 				passed in <code>CoreItem</code> type.
	 */
	public boolean getAllowsChildType(int itemType)
	{
		AbstractItemTreeNodeInfo info = (AbstractItemTreeNodeInfo)this.getUserObject();
		
		// Check if this node allows children.
		if (!info.getAllowsChildren())
			return false;
		
		if (itemType!=1 && itemType!=16)
			return false;
		
		// Check that the <code>JTree</code>'s childrens flavor matches.
		DataFlavor flavor = this.getChildrensFlavor();
		DataFlavor itemFlavor = LucidCentralManager.getItemDataFlavor((byte)itemType);
		if (!flavor.equals(itemFlavor) && !flavor.equals(LucidCentralManager.GENERIC_FLAVOR))
			return false;
		
		return true;
	}	
}
