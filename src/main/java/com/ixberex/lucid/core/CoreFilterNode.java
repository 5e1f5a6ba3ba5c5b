package com.ixberex.lucid.core;

import com.ixberex.CBITException;

public class CoreFilterNode extends CoreItemNode{

	/**
	 * Initialises a new filter node.
	 * @param filter	the filter to store in the new node.
	 * @param tree		the tree which this node is part of.
	 */
	public CoreFilterNode(CoreFilter filter, CoreNodeTree tree) throws CBITException 
	{
		super(filter, tree);
		setAllowsChildren(false); // Filters will not allow children.
		
		byte[] allowedChildrens = {1, 16};
		setAllowedChildrensItemType(allowedChildrens);
	}

	/**
	 * Test which types of child nodes this node can create.
	 * @param type	reference to type code.
	 * @return  true if this node can take a child of specified type, otherwise false.
	 */
	public boolean getAllowsChildType(byte type) {
		boolean result;
		if (type == 2)
			result = true;
		else
			result = false;

		return result;	
	} //public boolean getAllowsChildType(byte type)

}
