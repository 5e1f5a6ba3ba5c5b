/*
 * An item node whose item must be a CoreScoreableItem; all behaviour comes from CoreItemNode.
 */
package com.ixberex.lucid.core;

import com.ixberex.CBITException;

public abstract class CoreScoreableItemNode extends CoreItemNode
{
	// Constructor(s)
	public CoreScoreableItemNode(CoreScoreableItem item, CoreNodeTree tree) throws CBITException
	{
		super(item, tree);
	}
	
}
