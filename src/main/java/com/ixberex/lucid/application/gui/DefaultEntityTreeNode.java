package com.ixberex.lucid.application.gui;

import com.ixberex.CBITException;
import com.ixberex.lucid.application.LucidCentralManager;
import com.ixberex.lucid.core.CoreItem;

import java.awt.datatransfer.DataFlavor;

public class DefaultEntityTreeNode extends AbstractItemTreeNode {

	/**
	 * Constructor that creates an entity tree node instance, and sets the info object and tree.
	 * @param nodeData Item to store in this ItemTreeNode instance.
	 * @param tree AbstractItemTree this node belongs to.
	 * @throws CBITException Thrown when errors are encountered creating the info object.
	 */
	public DefaultEntityTreeNode(final CoreItem nodeData, final AbstractItemTree tree) throws CBITException{
		try{
			//Construct the ItemNodeInfo instance and pass in a this reference so that it can determine if it has child nodes.
			//In addition the user object is set in the info object. 
			DefaultEntityTreeNodeInfo nodeInfo = new DefaultEntityTreeNodeInfo(nodeData);
			this.setUserObject(nodeInfo);
			nodeInfo.setContainer(this);
			this.setTree(tree);
		}catch(Exception e){
			throw new CBITException("Cannot construct a EntityJTreeNode instance as errors were encountered creating the info object.",e);
		}
	}
	
	/**
	 * Checks the flavor of the child if it can be added to this node.
	 * In this subclass context we only allow entity data to be added.
	 * @param flavor DataFlavor of the child
	 * When true this ItemTreeNode instance can be added as a child, when false
	 * it cannot be added as a child.
	 */
	public boolean getAllowsChildFlavor(final DataFlavor flavor){
		return ((AbstractItemTreeNodeInfo)this.getUserObject()).getAllowsChildren() && flavor.equals(LucidCentralManager.ENTITY_DATA_FLAVOR);
	}

	public boolean getAllowsInsertionOfChildFlavors(final DataFlavor[] flavors){
		if(flavors == null || flavors.length==0) throw new IllegalArgumentException("Cannot check if node allows children with a null or empty flavors value.");
		return ((AbstractItemTreeNodeInfo)this.getUserObject()).getAllowsChildren() && flavors.length==1 && flavors[0].equals(LucidCentralManager.ENTITY_DATA_FLAVOR);
	}
	
	public boolean getAllowsChildType(int type){
		//Only entity items (type 0) may be children.
		return((AbstractItemTreeNodeInfo)this.getUserObject()).getAllowsChildren() && ( type==0 );
	}
	
}
