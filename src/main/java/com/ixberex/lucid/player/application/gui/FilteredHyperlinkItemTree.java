package com.ixberex.lucid.player.application.gui;

import com.ixberex.CBITException;
import com.ixberex.application.ErrorManager;
import com.ixberex.application.gui.LookAndFeelComponent;
import com.ixberex.lucid.application.gui.AbstractItemTreeNode;
import com.ixberex.lucid.application.gui.DefaultItemTreeCellRenderer;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.CoreItemNode;
import com.ixberex.lucid.core.CoreNodeTree;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;

public abstract class FilteredHyperlinkItemTree extends SortableItemTree implements LookAndFeelComponent  {
	/** PlayerManager */
	private PlayerManager playManager;
	/** Handle to map to use to keep a record of all node urls */
	private HashMap itemURLMap;
 	
	/** CoreItem ids contained in this list are displayed, other ids are not.
	 */
	private BitSet filteredItemIds;
	/** Display all items.
	 */
	private boolean displayAllItems;
	
	private int numberOfVisibleItems;

	public FilteredHyperlinkItemTree(
		PlayerManager manager,
		DataFlavor supportedFlavor,
		boolean displayRoot,
		int instantiationLevel,
		DefaultItemTreeCellRenderer treeNodeRenderer, 
		AbstractItemTreeNode rootNode) throws CBITException {

		super(
			manager,
			supportedFlavor,
			displayRoot,
			instantiationLevel,
			treeNodeRenderer,
			rootNode);
		playManager = manager;
		playManager.a(this);
		itemURLMap = new HashMap();
		filteredItemIds = new BitSet();
		displayAllItems = true;
		numberOfVisibleItems = 0;
	}
	
	// Property methods
	
	/** 
	 * adds the node to the tree and records the url associated with its item, if any.
	 * @param node AbstractItemTreeNode to be added.
	 * @throws CBITException
	 */
	public void addNodeRef(AbstractItemTreeNode node) throws CBITException {
		
		super.addNodeRef(node);
		String itemURL = playManager.m.a(node.getItem());
		if (itemURL != null){
			itemURLMap.put(node.getItemID(), itemURL);
		}
	}

	/**
	 * copies the entire object hierarchy defined by the supplied CoreNodeTree, 
	 * as the root nodes of this tree.
	 * @param rootT tree whose entire set of child nodes are to be copied to this tree.
	 * @throws CBITException
	 */
	public void copyCoreNodeTree(CoreNodeTree rootT) throws CBITException {
		
		AbstractItemTreeNode rootNode = this.getRoot();
		Iterator childNodes = rootT.getRoot().children();
		while (childNodes.hasNext()){
			
			CoreItemNode cNode = (CoreItemNode)childNodes.next();
			if(displayAllItems || filteredItemIds.get(cNode.getItem().getIdInt())){
				this.addCoreItemNodeTree(rootNode, cNode);
			}
		}
	}
	
	/**
	 * copies the object hierarchy defined by the supplied CoreNodeTree, 
	 * as the children and children's children nodes of this tree.
	 * @param rootT tree whose entire set of child nodes are to be copied to this tree.
	 * @throws CBITException
	 */
	public void copyCoreNodeTreeNoDupCheck(CoreNodeTree rootT) throws CBITException {
		
		AbstractItemTreeNode rootNode = this.getRoot();
		Iterator cnIter = rootT.getRoot().children();
		while (cnIter.hasNext()){
			
			CoreItemNode cNode = (CoreItemNode)cnIter.next();
			
			if(displayAllItems || filteredItemIds.get(cNode.getItem().getIdInt())){
				this.addCoreItemNodeTreeNoDupCheck(rootNode, cNode);
			}
		}
	}
	
	/**
	 * returns true if the item has a url associated with it.
	 * @param item.
	 * @return true if the item has a url associated with it, else false.
	 */
	public boolean getItemHasURL(CoreItem item){
		
		return itemURLMap.containsKey(item.getId());
	}
	
	public int getNumberVisibleItems() {
		
		System.out.println("tree ");
		
		System.out.println("Visible rows: " + getVisibleRowCount());
		System.out.println("Row count: " + getRowCount());
		System.out.println("Root child count: " + getRoot().getChildCount());
		
		return getRowCount();
	}
		
	/**
	 * gets and returns the URL associated with the supplied item.
	 * @param item The item whose URL is required.	
	 * @return the URL associated with the supplied item, or an empty string if there is none.	
	 */
	public String getURLForItem(CoreItem item){
		
		String returnString = "";
		if (itemURLMap.containsKey(item.getId())) {

			returnString = (String)itemURLMap.get(item.getId());
		}
		return returnString;
	}	
	
	/**
	 * returns true if this instance has a named configurable setting, else returns false.
	 * @param settingId The ID for the setting.
	 * @return true if this instance has a named configurable setting, else returns false.
	 */
	public boolean hasControlSetting(String settingId){
		
		boolean hasSetting = false;
		if (settingId.matches("display_multimedia_icons_in_item_trees") || 
			settingId.matches("display_image_thumbnails_in_item_trees")){
		
			hasSetting = true;
		}
		return hasSetting;
	}
	
	/**
	 * refreshes the tree when one of the media display settings is set.
	 * @param id The ID for the setting.
	 * @param value Object containing the value to set the setting.
	 * @throws IllegalArgumentException
	 */
	public void setSetting(String id, Object value) throws IllegalArgumentException {
	
		if (id.matches("display_multimedia_icons_in_item_trees") || 
			id.matches("display_image_thumbnails_in_item_trees")){
			
			// If either of these valuse are altered, the values and appearance of the nodes containing these settings,
			// need to be updated.
			this.refreshTree(true);
		}
	}
	
	/**
	 * removed the supplied node and its children from the tree.
	 * @node the node to be removed.
	 * @throws CBITException
	 */
	public void removeNodeRef(AbstractItemTreeNode node) throws CBITException {
		
		super.removeNodeRef(node);
		itemURLMap.remove(node.getItemID());
	}
	
	/**
	 * Sets whether all items should be displayed.
	 * @param displayAllItems if true then all items will be displayed, if false them only Items 
	 * with Ids contained in the filteredItemIds BitSet will be displayed.
	 */
	public void setDisplayAllItems(boolean displayAllItems) throws CBITException{
		
		this.displayAllItems = displayAllItems;
	}
	
	/**
	 * Sets filteredItemIds BitSet.
	 * @param filteredItems The BitSet whose ids are copied into filteredItemIds.
	 */
	public void setFilteredItems(BitSet filteredItems) throws CBITException{
		
		if (filteredItems == null){
			
			throw new IllegalArgumentException("Cannot set a null BitSet as the filteredItemsIds.");
		}
		filteredItemIds.clear();
		filteredItemIds.or(filteredItems);
	}
	
	/**
	 * addCoreItemNodeTree: adds the contents of a CoreItemNode to the tree.
	 * @param node AbstractItemTreeNode top node to which the contents of the CoreItemNode should be added.
	 * @param itemNode CoreItemNode the hierarchical list of holding nodes whose contents are to be added.
	 * @throws CBITException 
	 */
	private void addCoreItemNodeTree(AbstractItemTreeNode node, CoreItemNode itemNode) throws CBITException {
		
		if (node == null){
			
			throw new IllegalArgumentException("Cannot add the contents of a CoreItemNode to a null parent.");
		}
		else if (itemNode == null){
			
			throw new IllegalArgumentException("Cannot add a null CoreItemNode to CoreItemNode: " + node.toString() + ".");
		}
		try{
			AbstractItemTreeNode currentNode = AbstractItemTreeNode.createNode(itemNode.getItem(), node.getTree());
			node.add(currentNode);
			Iterator cnIter = itemNode.children();
			while (cnIter.hasNext()){
				
				CoreItemNode curNode = (CoreItemNode)cnIter.next();
				if(displayAllItems || filteredItemIds.get(curNode.getItem().getIdInt())){
					this.addCoreItemNodeTree(currentNode, curNode);
				}
			}
		}
		catch (Exception e){
			
			throw new CBITException("Error occured adding the contents of CoreItemNode: " + itemNode.toString() +
									"to ItemTreeNode: " + node.toString() + ".", e);
		}
	}
	
	/**
	 * addCoreItemNodeTreeNoDupCheck: adds the contents of a CoreItemNode to the tree without checking for duplicates.
	 * @param node AbstractItemTreeNode to layer the CoreItemNode graph under.
	 * @param itemNode CoreItemNode the hierarchical list of holding nodes whose contents are to be added.
	 * @throws CBITException 
	 */
	private void addCoreItemNodeTreeNoDupCheck(AbstractItemTreeNode node, CoreItemNode itemNode) throws CBITException {
		
		if (node == null){
			
			throw new IllegalArgumentException("Cannot add the contents of a CoreItemNode to a null parent.");
		}
		else if (itemNode == null){
			
			throw new IllegalArgumentException("Cannot add a null CoreItemNode to CoreItemNode: " + node.toString() + ".");
		}
		try {
			
			AbstractItemTreeNode currentNode = AbstractItemTreeNode.createNode(itemNode.getItem(), node.getTree());
			// Instead of doing a standard add, add it but not checking for duplicates.
			node.addNoDupCheck(currentNode);

			Iterator cnIter = itemNode.children();
			while (cnIter.hasNext()){
				
				CoreItemNode curNode = (CoreItemNode)cnIter.next();
				if(displayAllItems || filteredItemIds.get(curNode.getItem().getIdInt())){
					
					this.addCoreItemNodeTreeNoDupCheck(currentNode, curNode);
				}
			}
		}
		catch (Exception e){
			
			throw new CBITException("Error occured adding the contents of CoreItemNode: " + itemNode.toString() +
									"to ItemTreeNode: " + node.toString() + ".", e);
		}
	}

	/**
	 * Listens to mouse clicks on the tree and notifies listeners that the list was activated
	 * and that the selected lead node was elected.
	 */
	public void mouseClicked(MouseEvent e){

		super.mouseClicked(e);
		// Notify all listeners of list activated/selected/clicked.
		try{
			fireNotification("list_activated", this.getTreeType());
			//Fire the notification..
			fireNotification("node_elected",selectedLeadNode.getItem().getId());
		} catch (Exception ex){ 

			ErrorManager.logException(new CBITException("Error occured in mouseClicked for class: " + this.getClass().getName(), ex));
			ex.printStackTrace();
		}
	}
}
