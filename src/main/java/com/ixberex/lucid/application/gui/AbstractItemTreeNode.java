package com.ixberex.lucid.application.gui;

import com.ixberex.CBITException;
import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.application.LucidCentralManager;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.CoreItemNode;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

abstract public class AbstractItemTreeNode extends DefaultMutableTreeNode{

	/**
	 * Reference to the ItemTree instance that contains this ItemTreeNode instance.
	 */
	protected AbstractItemTree tree;
	
	/**
	 * Flag for determining if duplicate child names are allowed. Used when adding nodes to itself, or loading nodes.
	 */
	private boolean allowsDuplicateChildNames = false;

	/**
	 * Recursive adding of a source root CoreNode(including the root) to the parent ItemNode.
	 * This method will add all the nodes of the CoreNode source as descendents to the parent ItemNode.
	 * @param parent AbstractItemTreeNode
	 * @param coreNode CoreItemNode 
	 * @throws IllegalArgumentException
	 *            When parent or coreNode is null.
	 * @throws CBITException
	 *            When there are any errors encountered adding the contents of the given
	 *            CoreItemNode instance to the parent ItemNode instance.
	 */
	public static void addCoreNode(AbstractItemTreeNode parent, CoreItemNode coreNode) throws CBITException {
		//Check for a null parent, throw exception
		if(parent==null) throw new IllegalArgumentException("Cannot add the contents of a CoreItemNode to a null parent.");
		//Check for a null coreNode and throw an exception.
		if(coreNode==null) throw new IllegalArgumentException("Cannot add a null CoreItemNode to CoreItemNode: "+parent.toString()+".");
		
		try{
			//Add the root.
			AbstractItemTreeNode newChild = AbstractItemTreeNode.createNode(coreNode.getItem(), parent.getTree());
			//Add the root of the coreNode to the parent.
			parent.add(newChild);
			//Recursively add each child of the coreNode as well.
			Iterator children = coreNode.children();
			while(children.hasNext()){
				//Add each child and their children to the new child node. 
				AbstractItemTreeNode.addCoreNode(newChild, (CoreItemNode) children.next());
			}
		}
		catch(Exception e){
			throw new CBITException("Error occured adding the contents of CoreItemNode: "+coreNode.toString()+"to ItemTreeNode: "+parent.toString()+".",e);
		}
	}
	
	/**
	 * Recursive adding of a source root CoreNode(including the root) to the parent ItemNode, without the duplicate name check.
	 * This method will add all the nodes of the CoreNode source as descendents to the parent ItemNode.
	 * @param parent AbstractItemTreeNode
	 * @param coreNode CoreItemNode 
	 * @throws IllegalArgumentException
	 *            When parent or coreNode is null.
	 * @throws CBITException
	 *            When there are any errors encountered adding the contents of the given
	 *            CoreItemNode instance to the parent ItemNode instance.
	 */
	public static void addCoreNodeNoDupCheck(AbstractItemTreeNode parent, CoreItemNode coreNode) throws CBITException {
		//Check for a null parent, throw exception
		if(parent==null) throw new IllegalArgumentException("Cannot add the contents of a CoreItemNode to a null parent.");
		//Check for a null coreNode and throw an exception.
		if(coreNode==null) throw new IllegalArgumentException("Cannot add a null CoreItemNode to CoreItemNode: "+parent.toString()+".");
		
		try{
			//Add the root.
			AbstractItemTreeNode newChild = AbstractItemTreeNode.createNode(coreNode.getItem(), parent.getTree());
			//Add the root of the coreNode to the parent.
			parent.addNoDupCheck(newChild);
			//Recursively add each child of the coreNode as well.
			Iterator children = coreNode.children();
			while(children.hasNext()){
				//Add each child and their children to the new child node. 
				AbstractItemTreeNode.addCoreNodeNoDupCheck(newChild, (CoreItemNode) children.next());
			}
		}
		catch(Exception e){
			throw new CBITException("Error occured adding the contents of CoreItemNode: "+coreNode.toString()+"to ItemTreeNode: "+parent.toString()+".",e);
		}
	}

	/**
	 * Checks if a ItemTreeNode instance can be added as a child, then will add the node as a child of the current ItemTreeNode instance.
	 * @param newChild AbstractItemTreeNode 
	 * @throws IllegalArgumentException 
	 * 			When the newChild is null, or the contents of the newChild is already a child to the parent. 
	 * @throws CBITException 
	 * 			Thrown when errors are encountered while adding the newChild as a child.
	 */
	public void add(final AbstractItemTreeNode newChild) throws CBITException {
		//Check if the new child is allowed to be added as a child. 
		if(!getAllowsAddingChild(newChild)) throw new IllegalArgumentException("Cannot add new child: "+newChild+"to ItemTreeNode: "+this.toString());  
		try{
			//add the child
			super.add(newChild);
			newChild.setTree(this.getTree());
		}
		catch(Exception e){
			throw new CBITException("Error occured while adding new child: "+newChild,e);
		}
	}
	
	/**
	 * Adds the ItemTreeNode instance passed in as a parent of the current ItemTreeNode.
	 * @param newParent
	 * @throws IllegalArgumentException 
	 * 			When the newParent is null. 
	 * @throws CBITException 
	 * 			Thrown when errors are encountered while adding the newParent.
	 */
	public void addAsParent(final AbstractItemTreeNode newParent) throws CBITException {
		//Check for null value.
		if(newParent==null) throw new IllegalArgumentException("Cannot add a null node as a parent.");
		
		try{
			AbstractItemTreeNode parentNode = (AbstractItemTreeNode) this.getParentItemTreeNode();
			int index = parentNode.getIndex(this);
			parentNode.insert(newParent, this);
			parentNode.remove(this);
			newParent.add(this);
		}
		catch(Exception e){
			throw new CBITException("Error occured while adding new parent: "+newParent,e);
		}
	}
	
	/**
	 * Adds a child without checking whether it may be added.
	 * @param newChild
	 * @throws CBITException 
	 * 			Thrown when errors are encountered while adding the newChild as a child.
	 */
	public void addNoDupCheck(AbstractItemTreeNode newChild) throws CBITException {
		try{
			//add the child
			super.add(newChild);
			newChild.setTree(this.getTree());
		}
		catch(Exception e){
			throw new CBITException("Error occured while adding new Feature.",e);
		}
	}

	/**
	 * Will alphabetically sort all children and descendent children of this node.
	 * @throws CBITException Thrown when errors are encountered while sorting.
	 */
	public void alphaSortChildren() throws CBITException {
		//Pass in a 0 to indicate this is the first node to start sorting.
		alphaSortDescendants(0);
	}

	/**
	 * Will alphabetically sort all child nodes and their children.
	 * @param depth Depth below the node the sort was started from.
	 * @throws CBITException Thrown when errors are encountered while sorting.
	 */
	private void alphaSortDescendants(int depth) throws CBITException {
		try{
			//Sort this nodes children.
			ArrayList children = new ArrayList();
			AbstractItemTreeNode child = null;
			//Descend to child and add them as they've been sorted.
			for(int x=0,n=getChildCount(); x<n; x++){
				child = (AbstractItemTreeNode)getChildAt(x);
				child.alphaSortDescendants(depth + 1);
				children.add(child);
			}
			
			//Sort the children of this node.
			Object[] childArray = children.toArray();
			Arrays.sort(childArray, new Comparator(){
				public int compare(Object obj1, Object obj2){
					return ((AbstractItemTreeNode)obj1).getItemName().toLowerCase().compareTo(((AbstractItemTreeNode)obj2).getItemName().toLowerCase());
				}
			});
			
			
			for(int x=0, n=childArray.length; x<n; x++) this.insert((AbstractItemTreeNode)childArray[x],x);
			
			//If this is the start node to sort, reload the tree.
			if(depth==0){
				((DefaultTreeModel) this.getTree().getModel()).reload(this.parent);
				this.getTree().refreshTree(true);
			}
		}
		catch(Exception e){
			throw new CBITException("Error occured alpha sorting the children of node: "+toString()+".",e);
		}
	}

	
	/**
	 * Method clones the object by getting the superclass to clone itself and assign values.
	 * In the case of the ItemNode class we must also clone all of its children if any are present.
	 * The tree reference is shared among clones.
	 */
	public Object clone(){
		try{
			Object userHashMap = null;
			//Clone the super class which will be Default MutableTreeNode
			AbstractItemTreeNode itemNodeClone = (AbstractItemTreeNode) super.clone();
			
			itemNodeClone.setAllowsDuplicateChildNames(this.allowsDuplicateChildNames);
			//Set the ItemTree reference.
			itemNodeClone.tree = null;
			itemNodeClone.setTree(this.getTree());
			itemNodeClone.setUserObject(((AbstractItemTreeNodeInfo) this.getUserObject()).clone());
			
			//Copy the children of this instance 
			copyChildren(itemNodeClone);
			return itemNodeClone;
		}
		catch(Exception e){
			ErrorManager.logException(e);
			return null;
		}
	}

	/**
	 * Copies all the children of this node to the target node.
	 * @param target
	 */
	public void copyChildren(AbstractItemTreeNode target) throws CBITException{
		try{
			//Get all the children.
			Enumeration children = this.children();
			//if there are children
			if(children.hasMoreElements()){
				//Loop through the children, and recursively add a clone of the their children and their descendents.
				while(children.hasMoreElements()){
					//Clone the child and add it to the target.
					target.add((AbstractItemTreeNode)((AbstractItemTreeNode)children.nextElement()).clone());
				}
			}
		}
		catch (Exception e){
			throw new CBITException("Error occured copying children from: "+this+" to : "+target+", "+e.getMessage()+".");
		}
	}
	
	/**
	 * Creates the ItemTree node subclass matching the type of the given item:
	 * type 0 gives a DefaultEntityTreeNode, types 1 and 16 a DefaultFeatureTreeNode,
	 * types 4, 6, 7, 8, 9 and 10 a DefaultMediaTreeNode and type 2 a DefaultFilterTreeNode.
	 * @param item CoreItem to store in the new node.
	 * @param tree AbstractItemTree the new node belongs to.
	 * @throws IllegalArgumentException When item is null or of an unsupported type.
	 * @throws CBITException When errors are encountered trying to create the ItemTree subclass.
	 * @return AbstractItemTreeNode 
	 */
	public static AbstractItemTreeNode createNode(final CoreItem item, final AbstractItemTree tree) throws CBITException{
		//if item is null then throw an exception.
		if(item==null) throw new IllegalArgumentException("Cannot make a ItemTree subclass with a null item.");
		//Get the type of the item.
		final byte itemType = item.getItemType();
		//if this is not a supported item type throw exception
		if( !(itemType==0 
				|| itemType==1 
				|| itemType==16
				|| itemType==9
				|| itemType==7
				|| itemType==6
				|| itemType==8
				|| itemType==10
				|| itemType==4
				|| itemType==2)) 
					throw new IllegalArgumentException("Illegal item type:"+itemType+", to create ItemTree node subclass.");
			
		try{
			if(itemType==0)	return new DefaultEntityTreeNode(item,tree);
			else if(itemType==1) return new DefaultFeatureTreeNode(item,tree);
			else if(itemType==16) return new DefaultFeatureTreeNode(item,tree);
			else if(itemType==9
				|| itemType==7
				|| itemType==6
				|| itemType==8
				|| itemType==10
				|| itemType==4) return new DefaultMediaTreeNode(item, tree);
			else if(itemType==2) return new DefaultFilterTreeNode(item,tree);
			else return null;
		}
		catch(Exception e){
			throw new CBITException("Error encountered creating ItemTreeNode for CoreItemRef: "+item+".",e);
		}
	}
	
	/**
	 * Returns whether or not a node allows children
	 */
	public boolean getAllowsChildren(){
		return ((AbstractItemTreeNodeInfo) this.getUserObject()).getAllowsChildren();
	}

	/**
	 * Checks the data flavor of the child if it can be added to this node.
	 * @param flavor DataFlavor
	 * When true this AbstractItemTreeNode instance can be added as a child, when false
	 * it cannot be added as a child.
	 */
	public abstract boolean getAllowsChildFlavor(final DataFlavor flavor);
	
	/**
	 * Checks the data flavors of all the children if they can be inserted into this node.
	 * @param flavors DataFlavor[]
	 * When true this AbstractItemTreeNode subclass instance can have this node as its parent, when false
	 * it cannot be a parent of this AbstractItemTreeNode subclass instance.
	 */
	public abstract boolean getAllowsInsertionOfChildFlavors(final DataFlavor [] flavors);

	/**
	 * Checks the data type of the child if it can be added to this node.
	 * @param type 
	 * Type that is compared against an acceptible type.
	 * @return boolean 
	 * Returns true when the ItemTreeNode instance represented by type can be added as a 
	 * child, when false
	 * it cannot be added as a child.
	 */
	public abstract boolean getAllowsChildType(final int type);
	
	/**
	 * Checks the item type of the child if it can be added to this node.
	 * @param newChild AbstractItemTreeNode 
	 * When true this AbstractItemTreeNode instance can be added as a child, when false
	 * it cannot be added as a child.
	 */
	public boolean getAllowsChildShallow(final AbstractItemTreeNode newChild){
		//Validate the parameter of the newChild instance first.
		if(newChild== null) 
			throw new IllegalArgumentException("Cannot check if a null node can be  added as a child to this: "+this);
		//Return gets results from the getAllowsChildType for the type of newChild, and whether the newChild is an ancestor of this node. 
		return getAllowsChildType( newChild.getItem().getItemType() ) && !isNodeAncestor(newChild);
	}
	
	/**
	 * Checks the name, data type, and any other criteria of the child if it can be added to this node.
	 * @param newChild AbstractItemTreeNode 
	 * When true this AbstractItemTreeNode instance can be added as a child, when false
	 * it cannot be added as a child.
	 */
	public boolean getAllowsAddingChild(AbstractItemTreeNode newChild){

		//Check the data type and ancestry of the child, then its name.
		if(getAllowsChildShallow(newChild)){
			//Check that this node does not already have a child with the same name.
			Enumeration children = this.children();
			AbstractItemTreeNode child = null;
			String nodeName = newChild.getItemName();
			boolean addable = true;
			
			/*
			 * If duplicate children are allowed return true.
			 */
			if(allowsDuplicateChildNames) return true;
			
			while(children.hasMoreElements() && addable){
				child = (AbstractItemTreeNode) children.nextElement();
				addable = !(nodeName.trim().compareTo(child.getItemName().trim())==0);
			}
			return addable;
		}
		else return false;
	}
	
	/**
	 * Checks all the criteria for a node to be inserted at the given position.
	 * @param newChild AbstractItemTreeNode child should be inserted.
	 * @param sibling AbstractItemTreeNode sibling is the insertion position.
	 * @return boolean When true newChild can be inserted at the sibling's position.
	 */
	public boolean getAllowsInsertingChild(AbstractItemTreeNode newChild, AbstractItemTreeNode sibling){
		//Check for the sibling validity.
		if(sibling==null) throw new IllegalArgumentException("Cannot check if a node can be added as a sibling to a null node.");
		//Check that the validity of the child for this node otherwise return false;
		if(getAllowsChildShallow(newChild)){
			//Check that this node does not already have a child with the same name.
			Enumeration children = this.children();
			AbstractItemTreeNode child = null;
			String nodeName = newChild.getItemName();
			boolean addable = true;
			while(children.hasMoreElements() && addable){
				child = (AbstractItemTreeNode) children.nextElement();
				if(child!=newChild) addable = !(nodeName.trim().compareTo(child.getItemName().trim())==0);
			}
			return addable;
		}
		else return false;
	}
	
	/**
	 * Gets the data flavor for the children(if any) of this node.
	 * If there are no children LucidCentralManager.NO_CHILDREN_DATA_FLAVOR is returned, and
	 * if the children have differing flavors LucidCentralManager.MIXED_DATA_FLAVOR is returned.
	 * @return DataFlavor for this node's children.
	 */
	public DataFlavor getChildrensFlavor(){
		DataFlavor childrensFlavor = LucidCentralManager.MIXED_DATA_FLAVOR;
		//if this node has children check verify their data flavor.
		if(this.getChildCount() > 0 ){
			//Get the first nodes Datafalvor.
			Enumeration children = this.children();
			childrensFlavor = ((AbstractItemTreeNodeInfo) ((AbstractItemTreeNode)children.nextElement()).getUserObject()).getDataFlavor();
			//Loop through all the children and compare their data flavor with the children's flavor.
			while(children.hasMoreElements()){
				//if the current child does not have the same data flavor as children already compared assign the mixed flavor and stop.
				if( !childrensFlavor.match( ((AbstractItemTreeNodeInfo) ((AbstractItemTreeNode)children.nextElement()).getUserObject()).getDataFlavor() ) ){
					childrensFlavor = LucidCentralManager.MIXED_DATA_FLAVOR;
					break;
				}
			}
		}
		else childrensFlavor = LucidCentralManager.NO_CHILDREN_DATA_FLAVOR;
		return childrensFlavor;
	}
	
	/**
	 * Returns the DataFlavor for this instance.
	 */
	public DataFlavor getDataFlavor(){
		return ((AbstractItemTreeNodeInfo)this.getUserObject()).getDataFlavor();
	}
	
	/**
	 * Convienence method for accessing the contained CoreItem from here.
	 * @return Returns a reference of CoreItem subclass the is the data stored in this ItemNode. 
	 */
	public CoreItem getItem(){
		return ((AbstractItemTreeNodeInfo)this.getUserObject()).getNodeData();
	}
	
	/**
	 * Gets the item id of the Item contained in this node.
	 * @return Long
	 */
	public Long getItemID(){
		return ((AbstractItemTreeNodeInfo)this.getUserObject()).getNodeData().getId();
	}
	
	/**
	 * Gets the item name of the Item contained in this node.
	 * @return String
	 */
	public String getItemName(){
		return (((AbstractItemTreeNodeInfo)this.getUserObject()).getNodeData()).getName();
	}
	
	/**
	 * Method finds the next available name to be assigned to a child with the name supplied.
	 * 
	 * @param newChildName String
	 * 			newChildName specifies the child name we want to assign.
	 * @return String
	 * 			The next available child name.
	 * @throw IllegalArgumentException
	 * 			When newChildName is null or has length == 0.
	 */
	public String getNextAvailableChildName(final String newChildName){
		//Validate the newChildName parameter.
		if(newChildName==null || newChildName.length()==0) throw new IllegalArgumentException("Cannot get the next available child for new child name: "+newChildName);

		//Declare and initialize the returned var.
		String availableName = newChildName;

		//If there are no children, return the newChildName otherwise return the newChildName + the next int 
		if(this.children().hasMoreElements()){
			//Initialize vars to construct and test the name.
			boolean available = false;
			int appendNum = 0;
			//Loop until the name is available, creating different name values.
			while(!available){
				//Test if the availableName is already used by one of this node's children.
				boolean taken = false;
				//Get all the children of this node.
				Enumeration children = this.children();
				//Step through all th children of this node.
				while(children.hasMoreElements() && !taken){
					//Check whether the name is already used.
					taken = availableName.compareTo( ((AbstractItemTreeNode)children.nextElement()).getItemName() ) == 0 ? true : false;
				}
				//if the name is taken assign a new name and test again, otherwise it is available.
				if(taken){
					availableName = newChildName + appendNum++;
				}
				else available = true;
			}
		}

		return availableName;
	}
	
	/**
	 * Returns the parent AbstractItemTreeNode instance of this AbstractItemTreeNode instance, or null when it does
	 * not have a parent.
	 * @return AbstractItemTreeNode
	 */
	public AbstractItemTreeNode getParentItemTreeNode(){
		return (AbstractItemTreeNode) this.parent;
	}
	
	/**
	 * Returns the ItemTree instance that is the owner of this ItemTreeNode instance.
	 * @return tree The ItemTree instance.
	 */
	public AbstractItemTree getTree(){
		return this.tree;
	}

	/**
	 * Method will check this node's children to see if there is a child with the same item name.
	 * @param itemName String is the item name.
	 * @param itemID Long item id to compare against any duplicate item names. 
	 * @return boolean When true there is a node with the same item name, but not the same item id.
	 */
	private boolean hasDuplicateChildName(String itemName, Long itemID){
		boolean hasDuplicateChildName = false;
		for(int x=0, n=this.getChildCount(); x<n; x++){
			//When the two item id's are not the same and there is a child with the same name return true.
			if(	!((AbstractItemTreeNode)this.getChildAt(x)).getItemID().equals(itemID) && 
					((AbstractItemTreeNode)this.getChildAt(x)).getItemName().equals(itemName) 
			) return true;
		}
		return hasDuplicateChildName;
	}

	/**
	 * Method checks to see if this ItemTreeNode instance can be renamed to the name passed in.
	 * The siblings of this ItemTreeNode instance are checked to see if any node has a
	 * duplicate name.
	 * @param newItemName String is the item name.
	 * @return boolean When true no sibling has the same item name.
	 */
	public boolean canRenameNodeTo(String newItemName){
		//If my parent has any children besides me with the same name return false otherwise return true;
		return !((AbstractItemTreeNode)this.getParent()).hasDuplicateChildName(newItemName, this.getItemID());
	}
	
	/**
	 * Inserts newChild into this node directly after the given sibling.
	 * @param newChild AbstractItemTreeNode to insert.
	 * @param sibling AbstractItemTreeNode after which newChild is inserted.
	 * @throws IllegalArgumentException When newChild cannot be inserted at the sibling.
	 * @throws CBITException When errors are encountered while inserting.
	 * */
	public void insert(AbstractItemTreeNode newChild, AbstractItemTreeNode sibling) throws CBITException{
		//Validate for the newChild and sibling param, and if this node can actually be inserted at this sibling.
		if(!this.getAllowsInsertingChild(newChild, sibling)) throw new IllegalArgumentException("Cannot insert node: "+newChild+"as sibling to: "+sibling+" to ItemTreeNode: "+this.toString()+".");
		
		try{
			/*
			 * If the newChild is a already a child of this node remove it before 
			 * looking up the position of its sibling.
			 */
			if(newChild.getParentItemTreeNode()==this) newChild.getParentItemTreeNode().remove(newChild);  
			//Now add the new child after the specified sibling, if we cannot find then exception.
			int index = getIndex(sibling);
			if(index < 0) throw new CBITException("Cannot find insertion sibling node.");
			//Insert the child after the sibling.
			if(++index==children.size()) this.add(newChild);
			else this.insert(newChild, index);
		}
		catch(Exception e){
			throw new CBITException("Error occured inserting CoreItemNode: "+newChild.toString()+" at CoreItemNode: "+sibling.toString()+" for CoreItemNode: "+this.toString()+".", e);
		}
	}

	/**
	 * Inserts a new child AbstractItemTreeNode at a specific position.
	 * @param newChild AbstractItemTreeNode 
	 * inserts this child into this node.
	 * @param position 
	 * is the position to insert newChild.
	 */
	public void insert(AbstractItemTreeNode newChild, int position) throws CBITException{
		//Make sure the parameters are valid.
		if(newChild == null) 
			throw new IllegalArgumentException("Cannot insert a null child to ItemTreeNode: "+this.toString());
		if(!getAllowsChildType(newChild.getItem().getItemType()))  
			throw new IllegalArgumentException("Cannot add child: "+newChild.toString()+", to CoreItemNode: "+this.toString()+" because it is of the wrong data flavor.");
		try{
			//Insert the child.
			super.insert(newChild, position);
			//Set the tree reference for the newChild if it needs to be set.
			if(newChild.getTree() != this.getTree()) newChild.setTree(this.getTree());
		}
		catch(Exception e){
			throw new CBITException("Error encountered inserting child: "+newChild.toString()+"to ItemTreeNode: "+this.toString()+" at position: "+position+".",e);
		}
	}
	
	/**
	 * Inserts newChild at the position of the sibling, or at the start when the sibling is not a child of this node.
	 */
	public void insertBefore(AbstractItemTreeNode newChild, AbstractItemTreeNode sibling) throws CBITException{
		int index = this.getIndex(sibling);
		if(index < 0) index = 0;
		this.insert(newChild, index);
	}

	/**
	 * Adding of a soruce root CoreNode(including the root) to this ItemNode.
	 * This method will add all the nodes of the CoreNode source as descendents to this ItemNode
	 * @param sibling AbstractItemTreeNode is the insertion position.
	 * @param coreNode CoreItemNode 
	 * @throws IllegalArgumentException
	 *            When sibling or coreNode is null.
	 * @throws CBITException
	 *            When there are any errors encountered adding the contents of the given
	 *            CoreItemNode instance to this ItemNode instance.
	 */
	public void insertCoreNode(AbstractItemTreeNode sibling, CoreItemNode coreNode) throws CBITException {
		//Check for a null sibling, throw exception
		if(sibling==null) throw new IllegalArgumentException("Cannot insert a CoreItemNode to a null sibling.");
		//Check for a null coreNode and throw an exception.
		if(coreNode==null) throw new IllegalArgumentException("Cannot insert a null CoreItemNode to CoreItemNode: "+this.toString()+".");
		
		try{
			//Get the tree reference that this node has to set the same on all nodes.
			AbstractItemTree tree = this.getTree();
			//Add the root.
			AbstractItemTreeNode newChild = AbstractItemTreeNode.createNode(coreNode.getItem(), tree);
			Iterator children = coreNode.children();
			//Add the contents of the coreNode to the parent.
			while(children.hasNext()){
				//Add each child and their children to the new child node. 
				AbstractItemTreeNode.addCoreNode(newChild, (CoreItemNode) children.next());
			}

			//Insert the new child after the sibling.
			insert(newChild, sibling);
		}
		catch(Exception e){
			throw new CBITException("Error occured adding the contents of CoreItemNode: "+coreNode.toString()+"to ItemTreeNode: "+this.toString()+".",e);
		}
	}

    /** 
     * Checks if the data flavor of this node matches the flavor passed in.
     * @param flavor DataFlavor to compare with.
     * @return boolean 
     * True when the flavors match.
     * @throws IllegalArgumentException if a null flavor is passed in.
     * */
	public boolean isDataFlavor(final DataFlavor flavor){
		if(flavor == null) throw new IllegalArgumentException("Cannot compare with a null DataFlavor");
		return ((AbstractItemTreeNodeInfo)this.getUserObject()).isDataFlavor(flavor);
	}
	
	/**
	 * Checks if this node is a leaf node. 
	 * @return boolean when true this node is a leaf node.
	 */
	public boolean isLeaf(){
		return ((AbstractItemTreeNodeInfo)this.getUserObject()).isLeaf();
	}

	/**
	 * Basic remove method that overrides the super class member implementation.
	 * @param child The child AbstractItemTreeNode to remove from this node.
	 */
	public void remove(AbstractItemTreeNode child){
		try{
			super.remove(child);
			child.setTree(null);
		}
		catch(Exception e){
			System.err.println("Error encountered removing child: "+child.toString()+" from ItemTreeNode: "+this.toString()+", "+e.getMessage()+".");
		}
	}
	
	/**
	 * Basic remove method that overrides the super class member implementation.
	 * @param childIndex The child at this index should be removed.
	 */
	public void remove(final int childIndex){
		try{
			super.remove(childIndex);
		}
		catch(Exception e){
			System.err.println("Error encountered removing child at index: "+childIndex+" from ItemTreeNode: "+this.toString()+"at index: "+childIndex+", "+e.getMessage()+".");
		}
	}

	/**
	 * Basic removeAllChildren.
	 */
	public void removeAllChildren(){
		try{
			//Set all children ItemTree field to null, then remove then all.
			for(Iterator itr = this.children.iterator(); itr.hasNext();)
				((AbstractItemTreeNode)itr.next()).setTree(null);
			super.removeAllChildren();
		}
		catch(Exception e){
			System.err.println("Error encountered removing all children from ItemTreeNode: "+this.toString()+", "+e.getMessage()+".");
		}
	}
	
	/**
	 * Method removes this node from its parent node. 
	 */
	public void removeFromParent(){
		try{
			super.removeFromParent();
			this.setTree(null);
		}
		catch(Exception e){
			System.err.println("Error encountered removing ItemTreeNode: "+this.toString()+"from parent, "+e.getMessage()+".");
		}
	}
	
	/**
	 * Sets the allowsDuplicateChildNames field.
	 * When true it will allow duplicate node children names, and getAllowsAddingChild(newChild) will not check for duplicate names.
	 * Normally when false the getAllowsAddingChild(newChild) will not allow newChild tobe added when a child has the same name.
	 * @param allowsDuplicateChildNames boolean
	 */
	public void setAllowsDuplicateChildNames(boolean allowsDuplicateChildNames){
		this.allowsDuplicateChildNames = allowsDuplicateChildNames;
	}
	
	/**
	 * Sets the JTree reference and copies the reference to all the children of this node.
	 * @param tree ItemTree instance that will be set to this instance.
	 * @throws CBITException Declared for subclasses; errors here are logged.
	 */
	public void setTree(AbstractItemTree tree) throws CBITException{
		try{
			//if my tree is not the same as the new tree proceed to assign, otherwise return for performance.
			if(this.tree!=tree){
				//if my current tree is not null then remove me from its collection of ItemTreeNode objects.
				if(this.tree!=null) this.tree.removeNodeRef(this);
				this.tree = tree;
				//Add this reference to the currnet tree as a ItemTree node.
				if(this.tree!=null) this.tree.addNodeRef(this);
				Enumeration children = this.children();
				while(children.hasMoreElements()) ((AbstractItemTreeNode)children.nextElement()).setTree(tree);
			}
		}catch(CBITException e){
			ErrorManager.logException(new CBITException("Error occured in setTree method of ItemTreeNode",e));
		}
	}
	
	/**
	 * Overridden set user bject method to verify that the userObject passed in is the ItemTreeNodeInfo.
	 * @param userObject Object to set as the user object of this node.
	 */
	public void setUserObject(Object userObject){
		//If the userobction passed in is null return and do not set any value.
		if(userObject==null) return;
		//Verify that the userObject is a AbstractTreeNodeInfo, otherwise throw exception.
		if(!(userObject instanceof AbstractItemTreeNodeInfo)) throw new IllegalArgumentException("Cannot assing an info object that is not an instance of a ItemTreeInfo.");
		super.setUserObject(userObject);
	}

	/** 
	 * Converts the item node (together with critical properties) to a string.
	 * Example:<br>
	 * [ClassName=com.ixberex.lucid.application.gui.DefaultEntityTreeNode, Name= Cell, ID =1, Type=0, ChildrenCount=0]
	 */
	public String toString(){
		return 	"[ClassName="+this.getClass().getName()+
				", Name="+" "+this.getItemName()+ 
				", ID =" + this.getItemID()+
				", Type="+this.getItem().getItemType() +
				", ChildrenCount="+getChildCount()+
				"]";
	}
}
