package com.ixberex.lucid.application.gui;

import com.ixberex.CBITException;
import com.ixberex.lucid.application.LucidCentralManager;
import com.ixberex.lucid.core.CoreItem;

import java.awt.datatransfer.DataFlavor;

/**
 * A class for populating a <code>JTree</code> (or more specifically, an 
 * <code>AbstractItemTree</code>) with <code>DefaultMediaTreeNodeInfo</code> types.
 */
public class DefaultMediaTreeNode extends AbstractItemTreeNode
{
	/**
	 * A default constructor for creating a <code>DefaultMediaTreeNode</code>.
	 * 
	 * @param item the <code>CoreItem</code> to put into this 
	 * 					<code>DefaultMediaTreeNode</code>'s 
	 * 					<code>AbstractItemTreeNodeInfo</code>.
	 * @param tree the <code>AbstractItemTree</code> that will own this 
	 * 					<code>DefaultMediaTreeNode</code>.
	 * @throws CBITException if there were errors creating the <code>
	 * 					DefaultMediaTreeNode</code>.
	 */
	public DefaultMediaTreeNode(CoreItem item, AbstractItemTree tree) throws CBITException
	{
		super();
		
		// Create a DefaultMediaTreeNodeInfo - set it in this DefaultMediaTreeNode 
		// and set the DefaultMediaTreeNode as its container, then set the tree.
		try
		{
			DefaultMediaTreeNodeInfo info = new DefaultMediaTreeNodeInfo(item, LucidCentralManager.getItemDataFlavor(item.getItemType()));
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
	 * A method for determining whether or not this <code>DefaultMediaTreeNode
	 * </code> allows children of the passed in item type.
	 * 
	 * @param itemType the item type to check for allowable insertion into 
	 * 					this <code>DefaultMediaTreeNode</code>.
	 * @return <code>boolean</code> true if this <code>DefaultMediaTreeNode</code> 
	 * 				allows insertion of the passed in item type; false if this
	 * 				<code>DefaultMediaTreeNode</code> does not allow insertion of the 
	 * 				passed in <code>CoreItem</code> type.
	 */
	public boolean getAllowsChildType(int itemType)
	{
		if (itemType == 9 ||
				itemType == 7 ||
				itemType == 8 || 
				itemType == 6 || 
				itemType == 10 ||  
				itemType == 4)

			return true;
		else
			return false;
	}

	
	/**
	 * A method for checking if a group of <code>DataFlavor</code>s are supported as 
	 * children of this <code>DefaultMediaTreeNode</code>. If all <code>DataFlavor
	 * </code>s are supported as children of this <code>DefaultMediaTreeNode</code>, 
	 * then <code>boolean</code> true is returned, otherwise <code>boolean</code> 
	 * false is returned, indicating that this <code>DefaultMediaTreeNode</code> does 
	 * not support the <code>DataFlavors</code> as its childs. 
	 * 
	 * @param flavors the <code>DataFlavor</code>s to check for allowable insertion 
	 * 					into this <code>DefaultMediaTreeNode</code>.
	 * 
	 * @return <code>boolean</code> true if this <code>DefaultMediaTreeNode</code> 
	 * 				allows insertion of the passed in <code>DataFlavor</code>s; false 
	 * 				if this <code>DataFlavor</code>s are not supported by this 
	 * 				<code>DefaultMediaTreeNode</code>.
	 */
	public boolean getAllowsInsertionOfChildFlavors(DataFlavor[] flavors)
	{
		if (flavors==null || flavors.length==0)
			throw new IllegalArgumentException("Cannot check if node allows children with a null " +
								"or empty flavors value.");
		
		boolean sameType = true;
		
		if (this.getItem().getItemType() == 10)
		{
			// Check that every DataFlavor is one of the supported media flavors.
			int counter = 0;
			while (sameType && counter < flavors.length)
			{
				sameType = flavors[counter].equals(LucidCentralManager.IMAGE_FLAVOR) || 
							flavors[counter].equals(LucidCentralManager.MOVIE_FLAVOR) ||
							flavors[counter].equals(LucidCentralManager.TEXT_FLAVOR) ||
							flavors[counter].equals(LucidCentralManager.SOUND_FLAVOR) ||
							flavors[counter].equals(LucidCentralManager.FILE_FLAVOR);
				counter ++;
			}
		}
		else
			sameType = false;
		
		return sameType;
	}
	
	
	/**
	 * A method for determining whether or not this <code>DefaultMediaTreeNode
	 * </code> allows children provided the passed in <code>DataFlavor</code>.
	 * 
	 * @param flavor the <code>DataFlavor</code> to check for allowable insertion 
	 * 				into this <code>DefaultMediaTreeNode</code>.
	 * 
	 * @return <code>boolean</code> true if this <code>DefaultMediaTreeNode</code> 
	 * 				allows insertion of the passed in <code>DataFlavor</code>, false 
	 * 				if this <code>DefaultMediaTreeNode</code> does not allow 
	 * 				insertion of the passed in <code>DataFlavor</code>.
	 */
	public boolean getAllowsChildFlavor(DataFlavor flavor)
	{
		if (this.getItem().getItemType() == 10)
			// Check that the passed in <code>DataFlavor</code> matches.
			return flavor.equals(LucidCentralManager.IMAGE_FLAVOR) || 
						flavor.equals(LucidCentralManager.MOVIE_FLAVOR) ||
						flavor.equals(LucidCentralManager.TEXT_FLAVOR) ||
						flavor.equals(LucidCentralManager.SOUND_FLAVOR) ||
						flavor.equals(LucidCentralManager.FILE_FLAVOR);
		else
			return false;
	}
}
