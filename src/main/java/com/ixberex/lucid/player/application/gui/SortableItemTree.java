package com.ixberex.lucid.player.application.gui;

import com.ixberex.CBITException;
import com.ixberex.lucid.application.gui.AbstractItemTreeNode;
import com.ixberex.lucid.application.gui.DefaultItemTreeCellRenderer;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.tree.DefaultTreeModel;

/**
 * This component extends the SearchableItemTree and provides node sorting
 * functionality to the tree.
 */
public abstract class SortableItemTree extends SearchableItemTree {

	/**
	 * Main constructor for this abstract class, should be called by
	 * all subclasses. See the super class constructors for full details.
	 */
	public SortableItemTree(PlayerManager manager, DataFlavor defaultFlavor, boolean allowDrag, int dragSourceAction, DefaultItemTreeCellRenderer customRenderer, AbstractItemTreeNode initialNode) throws CBITException{
		super(manager, defaultFlavor, allowDrag, dragSourceAction, customRenderer, initialNode);
	}

	/**
	 * Reorders the children of the given node by the position of their item
	 * ids in the supplied order list.
	 * <p>
	 * Accepts an ArrayList of longs that are to be used to determine the new
	 * order of the nodes children.
	 * 
	 * @param parentNode the parent node of the children to sort.
	 * @param order the sorted list of node item ids.
	 * @throws CBITException upon error or exception.
	 */
	public void sortTreeNodeChildren(AbstractItemTreeNode parentNode, final ArrayList order) throws CBITException{
		try{
			AbstractItemTreeNode node = null;
			ArrayList children = new ArrayList();
			for(int i=0;i<parentNode.getChildCount();i++){
				node = (AbstractItemTreeNode)parentNode.getChildAt(i);
				children.add(node);
			}

			// sort the list
			Object[] nodeArray = children.toArray();
			Arrays.sort(nodeArray, new Comparator() {
				public int compare(Object o1, Object o2){
					Long id1 = ((AbstractItemTreeNode) o1).getItemID();
					Long id2 = ((AbstractItemTreeNode) o2).getItemID();
				
					int i1 = order.indexOf(id1);
					int i2 = order.indexOf(id2);
				
					if(i1 < i2) return -1;
					if(i1 > i2) return 1;
					return 0;
				}
			});

			// re insert the children in the correct order
			for(int i=0;i<nodeArray.length;i++){
				parentNode.insert((AbstractItemTreeNode)nodeArray[i], i);
			}

			// refresh the model
			((DefaultTreeModel)parentNode.getTree().getModel()).reload(parentNode.getParent());

			// refresh tree
			parentNode.getTree().refreshTree();

		}
		catch(Exception e){
			throw new CBITException("Error occured alpha sorting the children of node: "+toString()+".", e);
		}
	}
}
