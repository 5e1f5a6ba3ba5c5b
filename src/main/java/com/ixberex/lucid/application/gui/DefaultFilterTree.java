package com.ixberex.lucid.application.gui;

import com.ixberex.CBITException;
import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.application.LucidCentralManager;
import com.ixberex.lucid.core.CoreFilter;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;

/**
 * Extension of <code>AbstractItemTree</code> which displays a hierarchy of
 * <code>CoreFilter</code>s.
 */
public class DefaultFilterTree  extends AbstractItemTree
{
	/**
	 * Constructor for <code>DefaultFilterTree</code>
	 * 
	 * @param appManager central application manager
	 * @param treeTypeFlavor not used by this constructor.
	 * @param selectionMode is the selection mode for this <code>DefaultFilterTree
	 * 				</code> as defined by the possible selection modes of a 
	 * 				<code>TreeSelectionModel</code>.
	 * @param cellRenderer <code>DefaultItemTreeCellRenderer</code> used by this 
	 * 				<code>DefaultFilterTree</code>.
	 * @throws CBITException if there were errors creating the <code>DefaultFilterTree</code>.
	 */
	public DefaultFilterTree(LucidCentralManager appManager, boolean treeTypeFlavor, int selectionMode, DefaultItemTreeCellRenderer cellRenderer) throws CBITException
	{
		super(appManager, LucidCentralManager.FILTER_FLAVOR, false, selectionMode, cellRenderer, new DefaultFilterTreeNode(new CoreFilter(LucidCentralManager.FILTER_FLAVOR + " - filter root node", 0L), null));
	}

	
	/**
	 * Sets the selected lead <code>AbstractItemTreeNode</code> for this <code>
	 * DefaultFilterTree</code>.
	 * 
	 * @param node the <code>AbstractItemTreeNode</code> to select.
	 * @throws CBITException if there were errors trying to select the 
	 * 				<code>AbstractItemTreeNode</code>.
	 */
	public void setSelectedLeadNode(AbstractItemTreeNode node) throws CBITException
	{
		super.setSelectedLeadNode(node);
				
		try
		{
			this.fireNotification("node_elected", this.getSelectedLeadNode().getId());
		}
		catch (Exception e)
		{
			throw new CBITException("Error occured selecting ItemTreeNode: " + node.toString() +
					" for ItemTreeNode: " + this.toString() + ", " + e.getMessage() + ".");
		}
	}
	
	
	/**
	 * Returns <code>boolean</code> true if the passed in <code>DataFlavor</code> 
	 * is supported by this <code>DefaultFilterTree</code>, false otherwise.
	 * 
	 * @param flavor the <code>DataFlavor</code> to check if supported.
	 * @return <code>boolean</code> true if the <code>DataFlavor</code> is
	 * 				supported by this <code>DefaultFilterTree</code>, false 
	 * 				if the <code>DataFlavor</code> is not supported by this
	 * 				<code>DefaultFilterTree</code>.
	 * 
	 */
	public boolean supportsDataFlavor(DataFlavor flavor)
	{
		if (flavor.equals(LucidCentralManager.FILTER_FLAVOR))
			return true;
		else
			return false;
	}
	
	
	/**
	 * A method for handling <code>MouseEvent</code>s that are clicked on this 
	 * <code>DefaultFilterTree</code>.
	 * 
	 * @param e the <code>MouseEvent</code> that initiated the call to this method.
	 */
	public void mouseClicked(MouseEvent e)
	{
		super.mouseClicked(e);
		
		try
		{
			this.fireNotification("list_activated", this.getTreeType());
			this.fireNotification("node_elected", selectedLeadNode.getItem().getId());
		}
		catch (Exception exc)
		{
			String message = "Error occured in mouseClicked for class: " + this.getClass().getName();
			ErrorManager.logException(new CBITException(message, exc));
			exc.printStackTrace();
		}
	}
}
