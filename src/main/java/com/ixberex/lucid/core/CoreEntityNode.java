package com.ixberex.lucid.core;

import com.ixberex.CBITException;

public class CoreEntityNode extends CoreScoreableItemNode {

	/**
	 * Initialises a new entity node.
	 */
	public CoreEntityNode(CoreEntity entity, CoreNodeTree tree) throws CBITException {
		super(entity, tree);

		setAllowedChildrensItemType((byte) 0);
	} //public CoreEntityNode(CoreEntity entity, CoreNodeTree tree) throws CBITException

	/**
	 * Test which types of child nodes this node can create.
	 * @param		type reference to type code.
	 * @return	true if this node can take a child of specified type, otherwise false.
	 */
	public boolean getAllowsChildType(byte type)
	{
		if (type == 0)
			return true;
		else
			return false;
	} //public boolean getAllowsChildType(byte type)

	/** Clones the CoreEntityNode.*/
	public Object clone() throws CloneNotSupportedException {
		CoreEntityNode clone = null;
		try
		{ // Clone the node.
			clone = (CoreEntityNode)super.clone();
		}
		catch (Exception e)
		{
			throw new CloneNotSupportedException("Error occured cloning object: " + this +
																					 ", " + e.getMessage() + ".");
		}
		return clone;
	} //public Object clone() throws CloneNotSupportedException {

} //public class CoreEntityNode extends CoreScoreableItemNode
