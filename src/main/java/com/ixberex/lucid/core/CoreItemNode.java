package com.ixberex.lucid.core;

import com.ixberex.CBITException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * This abstract object is the base blueprint for creating CoreItemNodes, which
 * hold a CoreItem inside a CoreNodeTree. Its manipulative methods are similar
 * to javax.swing.tree.TreeNode, with the abstract method
 * getAllowsChildType(byte). Modifications of the hierarchical tree are
 * reported through fireNotification(String notificationType, Object
 * notificationObject). The notification types include: CHILD_NODE_ADDED_MSG,
 * fired by a node when it is attached to a parent; CHILD_NODE_REMOVED_MSG,
 * fired by a node when it is detached from a parent; CHILD_INDEX_CHANGED_MSG,
 * fired by a parent when the index of one of its children has changed;
 * NODE_TREE_CHANGED_MSG, indicating that the tree has changed.
 */

public abstract class CoreItemNode extends CoreObject {

  //
  // Class Variables
  //

  //Notification Types
  public static final String CHILD_NODE_ADDED_MSG = "child_node_added";
  public static final String CHILD_NODE_REMOVED_MSG = "child_node_removed";
  public static final String CHILD_INDEX_CHANGED_MSG = "child_index_changed";
  public static final String NODE_TREE_CHANGED_MSG = "node_tree_changed";

   //Indicates whether a node allows children.
  protected boolean allowsChildren;
  //Whether children of this node may share the same name.
  private boolean allowsDuplicateChildNames;
  //The children of this CoreItemNode; a lazy loaded object.
  protected ArrayList children;
  //All the child item types that can be attached to this CoreItemNode.
  protected byte[] allowedChildrensItemType;
  //The CoreItem of this CoreItemNode.
  protected CoreItem item;
  //The parent of this node.
  protected CoreItemNode parent;
  //The tree this CoreItemNode falls in to.
  protected CoreNodeTree tree;

  //
  // Constructors
  //

  /**
	 * This is the construct method for this abstract class. It sets up the
	 * CoreItem of this CoreItemNode and the tree this CoreItemNode is in.
	 *
	 * @param newItem A CoreItem corresponding to this CoreItemNode.
	 * @param newTree The CoreNodeTree this CoreItemNode belongs to.
	 */
  public CoreItemNode(CoreItem newItem, CoreNodeTree newTree)
      throws CBITException {

    //Make sure future methods can use these variables if this constructor
    //does not throw any errors.
    setItem(newItem);
    setTree(newTree);

    //Initialize all other member variables.
    allowsChildren = true;
    allowsDuplicateChildNames = false;
    allowedChildrensItemType = null;
    children = null;
    parent = null;
  }

  //
  // CoreItemNode interface code
  //
  /**
   * This is a convenience for adding a newChild to the end of its children
   * list. This method uses the insert(CoreItemNode, int) method.
   *
   * @param newChild The newChild you wish to add or insert.
   */
  public void add(CoreItemNode newChild) throws CBITException {
    try {
      insert(newChild, getChildCount());
    } catch (Exception e) {
      throw new CBITException("Error encountered adding child: " +
          newChild.toString() + " to parent: " + this.toString() +
          ", " + e.getMessage());
    }
  }

  /**
   * This is a method that will add a CoreItemNode as the parent of the current
   * one. To do this this method finds the parent of this item, and inserts the
   * new parent node right after this node in the former parent, removes this
   * node from the former parent and then adds this node as the child of the
   * new parent node.
   *
   * @param newParent The parent we wish to make the parent of this node.
   * @throws CBITException If there are any problems with this process.
   */
  public void addAsParent(CoreItemNode newParent) throws CBITException {

    if (newParent == null) {
      throw new IllegalArgumentException("Cannot add a null node as a parent.");
    }

    try {
      CoreItemNode formerParent = getParent();
      //Insert the new parent BEFORE removing this node, since the insertion
      //position is taken from this node.
      formerParent.insert(newParent, this);
      formerParent.remove(this);

      newParent.add(this);
    } catch (Exception e) {
      throw new CBITException("Error occured while adding new parent: " +
          newParent, e);
    }
  }

  /**
   * This method sorts the children of this CoreItemNode, recursively, in to an
   * alphanumeric order according to the name attribute of each CoreItem.
   *
   * @throws CBITException If there are any problems with this process.
   */
  public void alphaSortChildren() throws CBITException {

    try {

      //Our children nodes.
      CoreItemNode child = null;
      //A temporary array list to handle the children nodes.
      ArrayList arrayList = new ArrayList();
      //Assign the children through a list, and sort them recursively
      //from the bottom up.
      for (int i = 0; i < getChildCount(); i++) {
        child = getChildAt(i);
        //Sort its children first.
        child.alphaSortChildren();
        arrayList.add(child);
      }

      //Using the Arrays we can sort it based on the anonymous object
      //comparator.
      Object[] objects = arrayList.toArray();

      Arrays.sort(objects, new Comparator() {
        public int compare(Object o1, Object o2) {
          //Find the ItemNames (in lower case) so that it sorts
          //alphabetically regardless of case.
          String name1 = ( (CoreItemNode) o1).getItemName().toLowerCase();
          String name2 = ( (CoreItemNode) o2).getItemName().toLowerCase();

          //This sort is by name, does not depend on type.
          return name1.compareTo(name2);
        }
      }
      );

      //Insert the nodes in the new order.
      for (int i = 0; i < objects.length; i++) {
        insert( (CoreItemNode) objects[i], i);
      }
    }
    catch (Exception e) {
      throw new CBITException(
          "Error occured during the sorting of the children of CoreItemNode: " +
          toString() + ", " + e.getMessage() + ".");
    }
  }

  /**
   * This is a method to check if the new name can be allowed by this node's
   * parent.
   *
   * @param newName The name you wish to give to this CoreItemNode.
   * @return boolean Whether the name is allowed by the parent.
   */
  public boolean canRenameNodeTo(String newName) {
    //A node without a parent has no siblings to clash with.
    if (getParent() == null) {
      return true;
    }
    //If duplicate names are allowed, life is easy.
    if (getParent().getAllowsDuplicateChildNames()) {
      return true;
    }

    return ! (getParent().hasDuplicateChildName(newName, getItemID()));
  }

  /**
   * This is a private convenience method to tell us whether the new name we're
   * trying to name a child to is a duplicate name or not. The child with the
   * ItemID cid is skipped, so a child keeping its own name is not counted as a
   * duplicate.
   *
   * @param newName The name we want to rename to.
   * @param cid The id of the CoreItemNode that we are trying to rename.
   * @return Whether this is a duplicate name or not.
   */
  private boolean hasDuplicateChildName(String newName, Long cid) {
    try {
      for (int i = 0; i < getChildCount(); i++) {
        if (!getChildAt(i).getItemID().equals(cid) &&
            getChildAt(i).getItemName().equals(newName)) {
          return true;
        }
      }
    }
    catch (CBITException e) {
      return false;
    }
    return false;
  }

  /**
   * This is a convenience for getting an iterator of the children of this node.
   * @return An iterator of the CoreItemNodes.
   */
  public Iterator children() {
    if (children == null) {
      return new ArrayList().iterator();
    }
    return children.iterator();
  }

  /**
   * This method is used to clone the CoreItemNode. A 'deep-clone' is used in
   * this method: the CoreItem and all the children are cloned as well. The
   * clone has no parent and no tree.
   *
   * @return The cloned object.
   * @throws CloneNotSupportedException If there is a problem cloning this
   * node.
   */
  public Object clone() throws CloneNotSupportedException {
    Object obj = null;
    try {
      obj = super.clone();
      ( (CoreItemNode) obj).children = null;
      if (getAllowedChildrensType() != null) {
        ( (CoreItemNode) obj).setAllowedChildrensItemType(
            getAllowedChildrensType());
      }
      ( (CoreItemNode) obj).setAllowsChildren(getAllowsChildren());
      //Clones the actual CoreItem.
      ( (CoreItemNode) obj).item = (CoreItem) getItem().clone();
      //Make sure there is no parent association and no tree still
      // attached to the object.
      ( (CoreItemNode) obj).parent = null;
      ( (CoreItemNode) obj).tree = null;
      //Clone the children of this recursively.
      this.copyChildren( (CoreItemNode) obj);
    }
    catch (Exception e) {
      throw new CloneNotSupportedException(
          "Error occured cloning object: " + this +
          ", " + e.getMessage() + ".");
    }
    return obj;
  }

  /**
   * Copies clones of the children of this CoreItemNode to another CoreItemNode
   * (assuming that there are children to copy). This is used for the deep
   * cloning abilities of the clone function.
   *
   * @param parentNode The CoreItemNode to copy the children of this
   * CoreItemNode to.
   */
  public void copyChildren(CoreItemNode parentNode) throws CBITException {
    try {
      if (children != null) {
        //for all the children
        for (int i = 0; i < children.size(); i++) {
          //The clone of each CoreItemNode is a deep clone as well.
          parentNode.
              add( (CoreItemNode)
              ( (CoreItemNode) children.get(i)).clone());
        }
      }
    }
    catch (Exception e) {
      throw new CBITException("Error occured copying children from: " +
          this.toString() + " to : " +
          parentNode.toString() + ", " + e.getMessage() +
          ".");
    }
  }

  /**
	 * This is a convenience accessor method for its protected member variable.
	 * @return Whether or not this may have children or not.
	 */
  public boolean getAllowsChildren() {
    return allowsChildren;
  }

  /**
   * This is a convenience accessor method for allowsDuplicateChildNames.
   * @return Whether or not duplicate child node names are allowed.
   */
  public boolean getAllowsDuplicateChildNames() {
    return this.allowsDuplicateChildNames;
  }

  /**
   * The actual implementation of this abstract method controls the children types
   * able to be added to this CoreItemNode.
   *
   * @param itemType The itemType you are trying to see whether is ok to attach
   * (or not).
   * @return Whether or not it's ok for a child CoreItemNode of type itemType to
   * be attached to this CoreItemNode.
   */
  public abstract boolean getAllowsChildType(byte itemType);

  /**
	 * This checks the type of the given node with getAllowsChildType(byte) and
	 * also makes sure the node is not an ancestor of this node.
	 *
	 * @param childAllowed The node to see if the current node accepts
	 * as a child.
	 */
  public boolean getAllowsChildShallow(CoreItemNode childAllowed) {
    if (getAllowsChildType(childAllowed.getItem().getItemType()) &&
        !(this.isNodeAncestor(childAllowed))) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * This convenience method lets us know if the current CoreItemNode will allow
   * adding the child CoreItemNode 'child' (i.e. its itemType is allowed and its
   * itemName is unique if it needs to be).
   * @param child The CoreItemNode we are trying to check if we
   * allow as a child.
   * @return boolean Whether this CoreItemNode allows the 'child'
   * to be added.
   */
  public boolean getAllowsAddingChild(CoreItemNode child) {
    //true only if itemType is allowed, and true for the following optional
    //statement (if duplicate names are not allowed)
    if (
        //is the item in the allowed item types?
        this.getAllowsChildType(child.getItem().getItemType()) &&
        //must not be inserting a node it is an ancestor for.
        !this.isNodeAncestor(child)) {
      if (this.getAllowsDuplicateChildNames()) {
        //we can add duplicates freely.
        return true;
      }

      if (this.children != null) {
        for (int i = 0; i < children.size(); i++) {
          //going through each child and checking if such a name exists,
          //name must be UNIQUE to the parent
          if ( ( (CoreItemNode) this.children.get(i)).getItemName().equals(
              child.getItemName())) {
            return false;
          }
        }
      }
      return true;
    }

    //it didn't match the itemType allowed.
    return false;
  }

  /**
	 * This is a convenience accessor method for its protected member variable.
	 * @return The array of children types.
	 */
  public byte[] getAllowedChildrensType() {
    return allowedChildrensItemType;
  }

  /**
   * Returns the child of the specified unique ID.
   * @param findID The ID of the child to find.
   * @return The child CoreItemNode to find.
   * @throws CBITException If there are any problems with this process.
   */
  public CoreItemNode getChild(Long findID) throws CBITException {
    if (findID == null) {
      throw new IllegalArgumentException("Cannot get check for a " +
                                         "child with a  null ItemID.");
    }
    try {
      if (!getAllowsChildren()) {
        throw new CBITException("This node does not allow any children.");
      }
      if (children != null) {
        for (int i = 0; i < children.size(); i++) {
          CoreItemNode myChild = (CoreItemNode) children.get(i);
          if (myChild.getItemID().equals(findID)) {
            return myChild;
          }
        }
      }
      //found nothing at all.
      throw new CBITException("Child with ItemID: " + findID +
                              " was not found.");
    }
    catch (Exception e) {
      throw new CBITException(
          "Error encountered retrieving the child node with ItemID:" +
          findID + " from parent " + this.toString() + ".");
    }
  }

  /**
   * This is a convenience accessor method for its protected member variable
   * children.
   * @return The child at the specified index of this CoreItemNode.
   * @throws CBITException If there are any problems with this process.
   */
  public CoreItemNode getChildAt(int childIndex) throws CBITException {
    if (children == null) {
      throw new CBITException("This node does not have any children.");
    }

    if ( (childIndex < 0) || (childIndex >= children.size())) {
      throw new IllegalArgumentException("Cannot retrieve child at " +
                                         childIndex + "from CoreItemNode: " +
                                         this.toString() + "because it does " +
                                         "not fall in the range of 0 to " +
                                         children.size() + ".");
    }
    //The index range has been checked above.
    try {
      if (!getAllowsChildren()) {
        throw new CBITException("This node does not allow any children.");
      }
      return (CoreItemNode) children.get(childIndex);
    }
    catch (Exception e) {
      throw new CBITException(
          "Error encountered retrieving child at: " + childIndex +
          " from parent: " + this.toString() +
          ", " + e.getMessage() + "."
          );
    }
  }

  /**
	 * This convenience retrieves the number of children this CoreItemNode has.
	 * @return the number of children.
	 */
  public int getChildCount() {
    if (children == null) {
      return 0;
    }
    return children.size();
  }

  /**
   * If this CoreItemNode is not empty of children, it searches for all children
   * and determines if they are all the same type, if so it returns that type,
   * if it has children that are multiple types it returns 3.
   * If it has NO children, it returns 17.
   * @return byte The type of children this node has, based on all the children
   * nodes
   * types.
   */
  public byte getChildrensItemType() {
    byte retVal = 17;
    CoreItemNode child = null;
    //go through all the children
    if (children != null) {
      for (int i = 0; i < children.size(); i++) {
        child = (CoreItemNode) children.get(i);
        //for first run this will set up the childrenType
        if (retVal == 17) {
          retVal = child.getItem().getItemType();
        }
        //not the first run, we have a previous comparison to go with
        else {
          if (retVal != child.getItem().getItemType()) {
            //we have multiple types.
            return 3;
          }
        }
      }
    }
    return retVal;
  }

  /**
   * Returns the index of the given child, or -1 if it is not a child of this
   * CoreItemNode.
   * @param child The CoreItemNode to get the index of.
   * @return The index of the child.
   */
  public int getIndex(CoreItemNode child) {
    int indexFound = -1;
    if (child == null) {
      throw new IllegalArgumentException("Cannot get the index of a null CoreItemNode.");
    }
    if (children != null) {
      for (int i = 0; i < children.size(); i++) {
        if ( (CoreItemNode) children.get(i) == child) {
          return i;
        }
      }
    }
    //found nothing
    return indexFound;
  }

  /**
   * Returns the index of the child to find.
   * @param findID The ID of the child to find.
   * @return The index of the child, or -1 if it is not found.
   */
  public int getIndex(Long findID) {
    if (findID == null) {
      throw new IllegalArgumentException("Cannot get index for a child " +
                                         "with a null ItemID.");
    }
    if (children != null) {
      for (int i = 0; i < children.size(); i++) {
        CoreItemNode myChild = (CoreItemNode) children.get(i);
        if (myChild.getItemID().equals(findID)) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Returns the CoreItem this CoreItemNode models.
   * @return The CoreItem attached to this CoreItemNode.
   */
  public CoreItem getItem() {
    return item;
  }

  /**
   * Returns the unique ID of the CoreItem of this CoreItemNode.
   *
   * @return The item ID of the current CoreItemNode, or -1 if it has no item.
   */
  public Long getItemID() {
    if (item != null) {
      return item.getId();
    }
    //the CoreItemNode has no CoreItem.
    else {
      return new Long( -1);
    }
  }

  /**
	 * Retrieves the name of the CoreItem.
	 * @return the name of the CoreItem, or null if there is no item.
	 */
  public String getItemName() {
    if (item != null) {
      return item.getName();
    }
    return null;
  }

  /**
	 * This is an aid to determine what level this node is in its tree.
	 * Root would return with the zero level, 0. It traverses the tree via the
	 * parent relationship of this node ascending toward the root as far
	 * as it can with this node.
	 * @return This node's level in the tree.
	 */
  public int getNodeLevel() {
    int level = 0;
    CoreItemNode curNode = this;
    while ( (curNode = curNode.getParent()) != null) {
      level++;
    }
    return level;
  }

  //Getter method for the parent attribute.
  public CoreItemNode getParent() {
    return this.parent;
  }

  /**
   * Gets the current absolute node path; i.e. it traverses from the
   * CoreItemNode to the root collecting the item names along the way.
   * @return The current node's tree path
   */
  public CoreItemTreePath getPath() {
    return new CoreItemTreePath(this);
  }

  /**
	 * This is a convenience accessor method for its protected member variable.
   * @return The tree the CoreItemNode belongs to.
	 */
  public CoreNodeTree getTree() {
    return tree;
  }

  public CoreItemTreePath getTreePath() {
    return new CoreItemTreePath(this);
  }

  /**
   * This is a convenience method to insert a new child directly after the
   * specified sibling CoreItemNode. It is useful if the user wants to add a
   * child node between two other nodes.
   *
   * @param newChild The new child you wish to add or insert.
   * @param sibBeforeNew The newChild will be inserted directly after this
   * sibling CoreItemNode.
   */
  public void insert(CoreItemNode newChild, CoreItemNode sibBeforeNew) throws
      CBITException {
    if (newChild == null) {
      throw new IllegalArgumentException("Cannot insert a null node to " +
                                         "CoreItemNode: " + this.toString() + ".");
    }
    if (sibBeforeNew == null) {
      throw new IllegalArgumentException("Cannot insert child CoreItemNode: " +
          newChild.toString() + " to CoreItemNode: " +
          this.toString() + "because the new node is null.");
    }
    try {
      int i = this.getIndex(sibBeforeNew);
      if (i < 0) {
        throw new CBITException("Cannot find insertion sibling node: " +
                                sibBeforeNew.toString() + ".");
      }
      //Insert the child AFTER the sibling.
      i++;
      if (i >= children.size()) {
        //inserting at the end
        this.add(newChild);
      }
      //inserting in the middle
      else {
        insert(newChild, i);
      }
    }
    catch (Exception e) {
      throw new CBITException(
          "Error occured inserting CoreItemNode: " + newChild.toString() +
          " at CoreItemNode: " + sibBeforeNew.toString() +
          " for CoreItemNode: " + this.toString() +
          ", " + e.getMessage() + ".");
    }
  }

  /**
   * Inserts the newChild at the childIndex'th position.
   *
   * @param newChild The new child to add at the childIndex position.
   * @param childIndex The index to add a child to (such that the previous
   * childIndex child can be pushed to childIndex+1)
   */
  public void insert(CoreItemNode newChild, int childIndex) throws CBITException {
    if (newChild == null) {
      throw new IllegalArgumentException("Cannot add a null child to " +
                                         "CoreItemNode: " + this.toString());
    }

    //sanity check: cannot add an node supposed to be an ancestor
    if (isNodeAncestor(newChild)) {
      throw new IllegalArgumentException("Cannot add CoreItemNode: " +
                                         newChild.toString() +
                                         " as child to CoreItemNode: " + toString() +
                                         " because it is an ancestor node.");
    }

    //can't insert a node of the wrong type.
    if (!getAllowsChildType(newChild.getItem().getItemType())) {
      throw new IllegalArgumentException("Cannot insert child: " +
                                         newChild.toString() + ", to " +
                                         "CoreItemNode: " + this.toString() +
                                         " because it is of the wrong type.");
    }
    //can't insert to a node that does not allow kids.
    if ( !this.getAllowsChildren()) {
      throw new IllegalArgumentException("Cannot insert child: " +
                                         newChild.toString() + ", to " +
                                         "CoreItemNode: " + this.toString() +
                                         " because it does not allow children.");
    }

    if (this.children == null) {
      this.children = new ArrayList();
    }

    //you can add a node up to just the end of the arraylist
    if ( (childIndex < 0) || (childIndex > this.children.size())) {
      throw new IllegalArgumentException("Cannot add a child at the " +
                                         childIndex + " position.");
    }

    try {

      //If its parent is not the same node then set the new parent. If it's
      //the parent already then there is no point in resetting and notifying
      //changes.
      if (!this.equals(newChild.getParent())) {
        if (newChild.getParent() != null) {
          newChild.getParent().remove(newChild);
        }
        //Each child must be associated to this tree.
        newChild.setTree(getTree());
        newChild.setParent(this);
      }

      //it's at the end of the arraylist; just add it.
      if ( (childIndex < 0) || (childIndex >= this.children.size())) {
        this.children.remove(newChild);
        this.children.add(newChild);
      }
      //or insert it in the middle
      else {
        this.children.remove(newChild);
        this.children.add(childIndex, newChild);
      }

      //fire the notification for indexchange of this parent's node.
      fireNotification(CHILD_INDEX_CHANGED_MSG,
                       new Integer(children.indexOf(newChild)));
    }
    catch (Exception e) {
      throw new CBITException("Error encountered inserting child: " +
                              newChild.toString() + " to parent: " +
                              this.toString() + " at position: " +
                              childIndex + ", " + e.getMessage() + ".");
    }
  }

  /**
	 * Inserts the new child at the position of the given sibling, or at the
	 * first position if the sibling is not a child of this node.
	 *
	 * @param newChild The new CoreItemNode we wish to add.
	 * @param parent The sibling before which the new child is inserted.
	 */
  public void insertBefore(CoreItemNode newChild, CoreItemNode parent)
      throws CBITException {
    int i = getIndex(parent);
    if (i < 0) {
      i = 0;
    }
    insert(newChild, i);
  }

  //Convenience tells us if this CoreItemNode has any children.
  public boolean isLeaf() {
    return (this.getChildCount() == 0);
  }

  //Tells whether anotherNode is an ancestor of this node; a null node is not
  //accepted.
  public boolean isNodeAncestor(CoreItemNode anotherNode) {
    if (anotherNode == null) {
      throw new IllegalArgumentException("A null valued node cannot be used in " +
                                         "isNodeAncestor for CoreItemNode: " + this.toString() + ".");
    }

    //anotherNode is my parent, so it is my ancestor.
    if (this.getParent() == anotherNode) {
      return true;
    }

    //if I have a parent and we are in the same tree, our parent may be the
    //ancestor (on up)
    if ( (this.getParent() != null) &&
        (this.getTree() == anotherNode.getTree())) { //same tree!

      return this.getParent().isNodeAncestor(anotherNode);
    }
    //nothing pointed that we had any kin.
    return false;
  }

  //Iterates over this node and all its descendants in preorder.
  public Iterator preorderEnumeration() {

    return new Iterator() {

      /**
       * The index into the <code>preorderNodes</code> list.
       */
      private int cursor;
      private ArrayList preorderNodes;

      {
        cursor = 0;
        preorderNodes = new ArrayList();
        addPreorder(CoreItemNode.this);
      }

      /**
       * Ancillary recursive method to load up the indexed list with a preorder
       * traversal of the tree.
       * <P>Note: internal use only.</P>
       * @param curNode The current node to exhaust all the descendents of.
       */
      private void addPreorder(CoreItemNode curNode) {
        //add the ancestor first
        preorderNodes.add(curNode);
        Iterator itr = curNode.children();
        while (itr.hasNext()) {
          //add the children of the ancestor
          addPreorder( (CoreItemNode) itr.next());
        }
      }

      public boolean hasNext() {
        return cursor < preorderNodes.size();
      }

      public Object next() throws NoSuchElementException {
        if ( (cursor < 0) || (cursor >= preorderNodes.size())) {
          throw new NoSuchElementException();
        }
        return preorderNodes.get(cursor++);
      }

      public void remove() {
        throw new UnsupportedOperationException();
      }
    };
  }

  /**
	 * Removes all child nodes from this object. This may be used to take a big
	 * hunk of the tree and delete it.
	 */
  public void removeAllChildren() throws CBITException {
    try {
      CoreItemNode child = null;
      //go through all the child nodes of this node and have them remove their
      // own children, then detach the child from this node and its tree.
      if (children != null) {
        for (int i = 0; i < children.size(); i++) {
          child = (CoreItemNode) children.get(i);
          child.removeAllChildren();
          child.setParent(null);
          child.setTree(null);
        }
        this.children.clear();
      }
    }
    catch (Exception e) {
      throw new CBITException("Error encountered removing all children from: " +
                              this.toString() + ", " + e.getMessage() +
                              ".");
    }
  }

  /**
   * Removes the child from this CoreItemNode.
   * @param child The CoreItemNode to be removed.
   */
  public void remove(CoreItemNode child) throws CBITException {
    if (child == null) {
      throw new IllegalArgumentException("Cannot remove a blank child from " +
                                         "CoreItemNode: " + this.toString() +
                                         ".");
    }
    if (child.getItem() == null) {
      throw new IllegalArgumentException(
          "Cannot remove a child with a blank item from CoreItemNode:" +
          this.toString() + ".");
    }
    try {
      CoreItemNode myChild = null;
      if (children != null) {
        for (int i = 0; i < children.size(); i++) {
          myChild = (CoreItemNode) children.get(i);
          if (myChild.getItemID().equals(child.getItemID())) {
            myChild.setParent(null);
            children.remove(i);
            fireNotification(CHILD_INDEX_CHANGED_MSG,
                             new Integer(i));
            return;
          }
        }
      }
      throw new CBITException("Could not remove child: " +
                              child.toString() +
                              " because it was not found.");
    }
    catch (Exception e) {
      throw new CBITException("Error encountered removing child : " +
                              child.toString() + " from parent: " +
                              this.toString() + ", " + e.getMessage() + ".");
    }
  }

  /**
   * Removes the child at the childIndex'th position.
   * @param childIndex The index of the child to be removed.
   */
  public void remove(int childIndex) throws CBITException {
    if ( (childIndex >= 0) && (childIndex < children.size())) {
      try {
        remove(getChildAt(childIndex));
      }
      catch (Exception e) {
        throw new CBITException("Error encountered removing child at " +
                                "index: " + childIndex + " from parent: " +
                                this.toString() + " " +
                                e.getMessage() + ".");
      }
    }
    else {
      throw new IllegalArgumentException("Cannot remove child at " +
                                         childIndex + "because it does " +
                                         "not fall in the range of 0 to " +
                                         children.size() + ".");
    }
  }

  /**
   * Removes the child with the given ID.
   * @param childID The ID of the child to be removed.
   */
  public void remove(Long childID) throws CBITException {
    if (childID == null) {
      throw new IllegalArgumentException("Cannot remove a child with a null id " +
                                         "from CoreItemNode: " + this.toString() + ".");
    }
    try {
      remove(getChild(childID));
    }
    catch (Exception e) {
      throw new CBITException("Error encountered removing child with ItemID: " +
                              childID + " from parent: " +
                              this.toString() + " " +
                              e.getMessage() + ".");
    }
  }

  /**
	 * This is a convenience mutator method for its protected member variable.
	 * If you set allowsChildren false, all children of this node are dropped.
	 *
	 * @param allows Whether or not you wish to have this node allow children.
	 */
  public void setAllowsChildren(boolean allows) {
    allowsChildren = allows;
    if (!allowsChildren && (children != null)) {
      for (int i = 0; i < children.size(); i++) {
        ( (CoreItemNode) children.get(i)).parent = null;
      }
      children.clear();
      children = null;
    }
  }

  /**
	 * This is a convenience mutator method for its protected member variable.
	 * Sets the single item type the children can have.
	 *
	 * @param childItemType the type for its children.
	 */
  public void setAllowedChildrensItemType(byte childItemType) throws
      CBITException {
    if (!CoreItem.isAllowedItemType(childItemType)) {
      throw new IllegalArgumentException("Cannot set the childrens type of " +
                                         "CoreItemNode: " + this.toString() + " because " +
                                         "item type: " + childItemType +
                                         " is not a valid one.");
    }
    if (getChildCount() > 0) {
      throw new CBITException("Cannot set the childrens type of " +
                              "CoreItemNode: " + this.toString() +
                              " as there are children nodes " +
                              " with other types.");
    }
    allowedChildrensItemType = new byte[]
        {
        childItemType};
  }

  /**
   * Sets multiple item types the children can have.
   *
   * @param childItemTypes the types for its children.
   */
  public void setAllowedChildrensItemType(byte[] childItemTypes) throws CBITException {
    //check the types; all must be allowed (not just one)
    for (int i = 0; i < childItemTypes.length; i++) {
      if (!CoreItem.isAllowedItemType(childItemTypes[i])) {
        throw new IllegalArgumentException("Cannot set the childrens type of " +
                                           "CoreItemNode: " + this.toString() + " because " +
                                           "item type: " + childItemTypes[i] +
                                           " is not a valid one.");
      }
    }
    if (getChildCount() > 0) {
      throw new CBITException("Cannot set the childrens type of " +
                              "CoreItemNode: " + this.toString() +
                              " as there are children nodes " +
                              " with other types.");
    }
    allowedChildrensItemType = childItemTypes.clone();
  }

  /**
   * This is a convenience mutator method for allowsDuplicateChildNames. Sets
   * whether or not the CoreItemNode allows duplicate children names.
   * @param allow Whether or not to have this CoreItemNode's
   * children names to be allowed duplicates or not.
   */
  public void setAllowsDuplicateChildNames(boolean allow) {
    this.allowsDuplicateChildNames = allow;
  }

  /**
	 * This is a convenience mutator method for its protected member variable.
   * @param newItem The CoreItem to replace the current one
   * associated with this CoreItemNode.
   */
  public void setItem(CoreItem newItem) {
    item = newItem;
  }

  /**
	 * Sets the parent of this node, firing the removed notification when an
	 * old parent is left and the added notification when a new parent is set.
	 * @param newParent The CoreItemNode to become the new parent of this node.
	 */
  private void setParent(CoreItemNode newParent) throws CBITException {
	  //Has the parent changed?
	  if(parent != newParent) {
	  
		if(parent != null) { 
			fireNotification(CHILD_NODE_REMOVED_MSG, this);
		}
		
		this.parent = newParent;

		if(this.parent != null) {
			fireNotification(CHILD_NODE_ADDED_MSG, this);
		}
	  }
  }

  /**
	 * This is a convenience mutator method for its tree. The tree is assigned
	 * to all the descendants of this node as well.
	 * @param oTree The CoreNodeTree this node belongs to.
	 */
  public void setTree(CoreNodeTree oTree) throws CBITException {
	//First, make sure the current tree is not this one you are trying to set.
	if(getTree() != oTree) {
		this.tree = oTree;
		//Now, recursively assign this tree to all its children.
		if(children != null) {
			for(int i=0; i < children.size(); i++) {
				((CoreItemNode) children.get(i)).setTree(oTree);
			}
		}
	}
  }

  /**
   * String representation of CoreItemNode
   * @return String The CoreItemNode as a String.
   */
  public String toString() {
    return (new StringBuffer()
            .append("[ClassName=").append(getClass().getName())
            .append(", Name= ").append(getItemName())
            .append(", ID =").append(getItemID())
            .append(", Type=").append(getItem().getItemType())
            .append(", ChildrenCount=").append(getChildCount())
            .append("]").toString());
  }

}
