package com.ixberex.lucid.core;

import com.ixberex.CBITException;

public class CoreFeatureNode extends CoreScoreableItemNode {

	/**
	 * Initialises a new node containing the specified feature.
	 */
	public CoreFeatureNode(CoreFeature feature, CoreNodeTree tree) throws CBITException {
		super(feature, tree);
		this.setAllowsChildren(feature.getAllowsChildren());

		byte[] allowedChildrens = {1, 16};
		setAllowedChildrensItemType(allowedChildrens);
	}

	/** Creates a leaf feature node containing the specified state.*/
	public CoreFeatureNode(CoreState state, CoreNodeTree tree) throws CBITException {
		super(state, tree);
		this.setAllowsChildren(false); // States will not allow children.

		setAllowedChildrensItemType((byte) 17);
	} // public CoreFeatureNode(CoreState state, CoreNodeTree tree) throws CBITException {

	/** Clones the CoreFeatureNode.*/
	public Object clone() throws CloneNotSupportedException {
		CoreFeatureNode clone = null;
		try
		{ // Clone the node.
			clone = (CoreFeatureNode)super.clone();
		}
		catch (Exception e)
		{
			throw new CloneNotSupportedException("Error occured cloning object: " + this +
																					 ", " + e.getMessage() + ".");
		}
		return clone;
	} //public Object clone() throws CloneNotSupportedException {

	/**
	 * Test which types of child nodes this node can create.
	 * @param		type reference to type code.
	 * @return	true if this node can take a child of specified type, otherwise false.
	 */
	public boolean getAllowsChildType(byte type)
	{
		// Nodes whose feature has score type 1 cannot take any children.
		if (((CoreFeature)item).getScoreType() == 1)
			return false;
		
		boolean allowsChild = false;
		// Check that this child type is allowed for this node.
		for (int i = 0; i < allowedChildrensItemType.length && !allowsChild; i++)
			if (type == allowedChildrensItemType[i])
				allowsChild = true;
		
		// Lastly, check that the children's item type is 17 or matches
		// the requested type.
		if (allowsChild &&
				(getChildrensItemType() == 17 ||
				 getChildrensItemType() == type))
			return true;
		else
			return false;
	} //public boolean getAllowsChildType(byte type)
	
	/**
	 * Test whether or not this node will allow a specified item to be added as a
	 * child.
	 * @param node	the node to be tested as a child node.
	 */
	public boolean getAllowsAddingChild(CoreItemNode node)
	{
		// Nodes whose feature has score type 1 cannot take any children.
		if (((CoreFeature)item).getScoreType() == 1)
			return false;
		else
			return (super.getAllowsAddingChild(node));
	}
	
} //public class CoreFeatureNode extends CoreScoreableItemNode
