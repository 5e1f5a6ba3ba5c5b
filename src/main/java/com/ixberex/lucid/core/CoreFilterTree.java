package com.ixberex.lucid.core;

import com.ixberex.CBITException;
import com.ixberex.lucid.core.score.MemoryFilterScoreEngine;

public class CoreFilterTree extends CoreNodeTree {
	
	// ScoreEngine used to score the filters in this tree
	protected MemoryFilterScoreEngine filterScoreEngine;
	
	public CoreFilterTree()  throws CBITException
	{
		super();
		CoreFilter root = new CoreFilter("root", new Long(0));
		CoreFilterNode rootNode = new CoreFilterNode(root, this);
		rootNode.setAllowedChildrensItemType((byte) 2);
		rootNode.setAllowsChildren(true);
		setRoot(rootNode);
		clearHasBeenModified(); // Not modified now.
	} //public CoreFilterTree()  throws CBITException

	/**
	 * Creates a new filter with the specified name and id and wraps it in a
	 * node.  This node is then added to the tree via a call to addNodeRef.
	 *
	 * @param name	the name of the filter you wish to create.
	 * @param nodeRef	the unique ID you wish to assign to the new filter.
	 *
	 * @return	the filter node which has been created.
	 */
	public CoreFilterNode createFilterNode(String name, long nodeRef) throws CBITException
	{			
		CoreFilter filter = new CoreFilter(name,nodeRef);
		return createFilterNode(filter);
	} //public CoreFilterNode createFilterNode(String name, long nodeRef) throws CBITException

	/**
	 * Wraps a filter in a node.  This node is then added to the tree.
	 *
	 * @param filter  the filter you wish to add to the tree.
	 *
	 * @return  the filter node which has been created.
	 */
	public CoreFilterNode createFilterNode(CoreFilter filter) throws CBITException
	{
		CoreFilterNode newNode = new CoreFilterNode(filter, this);
		addNodeRef(newNode);
		return newNode;
	} //public CoreFilterNode createFilterNode(CoreFilter filter) throws CBITException
	
} //public class CoreFilterTree extends CoreNodeTree
