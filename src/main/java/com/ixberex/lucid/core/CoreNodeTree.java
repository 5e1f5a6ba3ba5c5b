/*
 * Keeps an index from item ID to node for a tree of item nodes whose root is set by subclasses,
 * and tells listeners about each change. Adding or removing a node reference walks that node's
 * whole subtree, updating the index and firing one notification per node, children before their
 * parent. Lookups go by ID through the index, with ID 0 meaning the root, or by a string path
 * matched downward from the root's children. A modified flag records changes since the last clear
 * or reset.
 */
package com.ixberex.lucid.core;

import com.ixberex.CBITException;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * 
 * This class represents a tree of item nodes.
 * 
 * Immutable members
 * There are no immutable members in this class.
 * 
 */
public abstract class CoreNodeTree extends CoreObject 
{
	/**
	 * Message names passed to fireNotification; the added and removed messages carry the node's
	 * item ID, and the cleared message carries null.
	 */
	public static final String NODE_REF_ADDED			= "node_ref_added";
	public static final String NODE_REF_REMOVED			= "node_ref_removed";
	public static final String NODE_TREE_CLEARED		= "node_tree_cleared";

	/**
	 * Maps each registered node's item ID (a Long) to its CoreItemNode; the root is not put here
	 * and is reached through ID 0 instead.
	 */
	protected Hashtable nodes;
	/**
	 * Set by addNodeRef and removeNodeRef, and reset by clear and clearHasBeenModified.
	 */
	protected boolean hasBeenModified;
	
	protected CoreItemNode root;
	
	// Constructor(s)
	public CoreNodeTree()
	{
		nodes = new Hashtable();
		hasBeenModified = false;
		root = null;
	}
	
	// Methods
	public void addNodeRef(CoreItemNode node) throws CBITException
	{
		// These checks apply to this node only; the recursive calls check each child in turn, so a
		// child whose ID is already indexed stops the walk partway.
		if (node == null)
		{
			throw new IllegalArgumentException("Cannot create a node reference with a null node to CoreNodeTree: " + this.toString() + ".");
		}
		if (node.getItem() == null)
		{
			throw new IllegalArgumentException("Cannot create a node reference with a node that has a null item to CoreNodeTree: " + this.toString() + ".");
		}
		if (this.getNode(node.getItemID()) != null)
		{
			throw new IllegalArgumentException("Cannot add the a reference to node: " + node.toString() + " to CoreNodeTree: " + this.toString() + ", because it already exists." + this.getNode(node.getItemID()) + ".");
		}
		if (node.getTree() != this)
		{
			throw new IllegalArgumentException("Cannot add reference to CoreItemNode: " + node.toString() + " from CoreNodeTree: " + this.toString() + " because it does not belong to the tree.");
		}
		try
		{
			// The node is indexed before its children are visited but notified only after them, so
			// for a parent with two children listeners see both child IDs first and the parent ID
			// last.
			nodes.put(node.getItemID(), node);
			Iterator i = node.children();
			while (i.hasNext())
			{
				addNodeRef((CoreItemNode)i.next());
			}
			fireNotification(NODE_REF_ADDED, node.getItemID());
			hasBeenModified = true;
		}
		catch (Exception e)
		{
			throw new CBITException("Error occured while adding node ref for CoreNodeTree: " + this.toString() + ".", e);
		}
	}
	
	public void clear() throws CBITException
	{
		try
		{
			// Needs a root to have been set; only the root's children are detached and the root
			// itself stays.
			root.removeAllChildren();
			nodes.clear();
			// A cleared tree counts as unmodified, whereas add and remove set the flag.
			hasBeenModified = false;
			fireNotification(NODE_TREE_CLEARED, null);
		}
		catch (Exception e)
		{
			throw new CBITException("Error encountered while clearing the CoreNodeTree: " + this.toString() + " of elements.", e);
		}
	}
	
	public void clearHasBeenModified()
	{
		hasBeenModified = false;
	}
	
	public int getCount()
	{
		return nodes.size();
	}
	
	public boolean getHasBeenModified()
	{
		return hasBeenModified;
	}
	
	public CoreItem getItem(Long nodeItemID) throws CBITException
	{
		CoreItemNode node = getNode(nodeItemID);
		return node.getItem();
	}

	
	public CoreItemNode getNode(CoreItemTreePath path)
	{
		CoreItemNode findNode = null;
		if ((path == null) ||
		    (path.size() == 0))
		{	
			throw new IllegalArgumentException("Illegal path: " + path + " to use to search a node for.");
		}
		// The search begins at the root's children with index 1, so position 0 of the path is
		// never compared, and a path of length 1 skips the loop and yields null. For [r, a, b], a
		// child whose path is [r, a] matches at index 1, and the search then descends to its
		// children at index 2.
		Iterator i = root.children();
		while ((path.size() > 1) &&
			   (i.hasNext()) &&
			   (findNode == null))
		{
			findNode = this.findNodeOnPath(path, (CoreItemNode)i.next(), 1);
		}
		return findNode;
	}

	public CoreItemNode getNode(long nodeItemID) throws CBITException
	{
		return getNode(new Long(nodeItemID));
	}
	
	public CoreItemNode getNode(Long nodeItemID) throws CBITException
	{
		if (nodeItemID == null)
		{
			throw new IllegalArgumentException("Cannot retrieve a CoreItemNode with a null valued ID from CoreNodeTree: " + this.toString() + ".");
		}
		// Check to see if root is being requested.
		if (nodeItemID.longValue() == 0)
		{
			return this.getRoot();
		}
		return (CoreItemNode)nodes.get(nodeItemID);
	}
	
	public byte getNodeItemType(Long nodeItemID) throws CBITException
	{
		CoreItemNode node = getNode(nodeItemID);
		return node.getItem().getItemType();
	}
	
	public CoreItemNode getRoot()
	{
		return root;
	}
	
	public boolean hasNode(Long nodeItemID)
	{
		boolean result = false;
		// Matches getNode: ID 0 always counts as present.
		if (nodeItemID.longValue() == 0)
		{
			result = true;
		}
		else
		{
			result = nodes.containsKey(nodeItemID);
		}
		return result;
	}		
	
	public void removeNodeRef(CoreItemNode node) throws CBITException
	{
		if (node == null)
		{
			throw new IllegalArgumentException("Cannot remove a node reference with a null node from CoreTreeNode: " + this.toString() + ".");
		}
		if (node.getItem() == null)
		{
			throw new IllegalArgumentException("Cannot remove a node reference with a node that has a null item from CoreTreeNode: " + this.toString() + ".");
		}
		if (this.getNode(node.getItemID()) == null)
		{
			throw new IllegalArgumentException("Cannot remove the a reference to node: " + node.toString() + "from CoreTreeNode: " + this.toString() + ", because it does not exists.");
		}
		if (node.getTree() != this)
		{
			throw new IllegalArgumentException("Cannot remove reference to CoreItemNode: " + node.toString() + " from CoreNodeTree: " + this.toString() + " because it does not belong to the tree.");
		}
		try
		{
			// Mirrors addNodeRef: the node leaves the index first, then each child is removed, and
			// the parent's notification fires after all of its children's.
			nodes.remove(node.getItemID());
			Iterator i = node.children();
			while (i.hasNext())
			{
				removeNodeRef((CoreItemNode)i.next());
			}
			hasBeenModified = true;
			fireNotification(NODE_REF_REMOVED, node.getItemID());
		}
		catch (Exception e)
		{
			throw new CBITException("Error occured while removing node ref from CoreNodeTree: " + this.toString() + ".", e);
		}
	}
	
	/**
	 * Only subclasses set the root; clear and path search dereference it, so it must be set before
	 * they are called.
	 */
	protected void setRoot(CoreItemNode root) throws CBITException
	{
		if (root == null)
		{
			throw new IllegalArgumentException("Cannot assign a null valued root node to this CoreNodeTree: " + this.toString());
		}
		this.root = root;
	}
	
	/**
	 * Compares only the segment at index, relying on the ancestors having matched the earlier
	 * segments. A node whose path has as many segments as the searched path is the hit; otherwise
	 * its children are tried at the next index until one returns a node.
	 */
	private CoreItemNode findNodeOnPath(CoreItemTreePath path, CoreItemNode node, int index)
	{
		CoreItemNode findNode = null;
		// Compare the string at the given index.
		CoreItemTreePath treePath = node.getPath();
		if (((String)treePath.get(index)).equals((String)path.get(index)))
		{
			if (treePath.size() == path.size()) 
			{
				findNode = node;
			}
			else
			{
				index++;
				// Stops descending once the index passes the searched path's last segment, so
				// deeper nodes are not visited.
				if (index < path.size()) 
				{
					Iterator i = node.children();
					while ((i.hasNext()) &&
					       (findNode == null))
					{	
						findNode = findNodeOnPath(path, (CoreItemNode)i.next(), index);
					}
				}
			}
		}
		return findNode;
	}
	
}
