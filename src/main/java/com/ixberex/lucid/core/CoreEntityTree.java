package com.ixberex.lucid.core;

import com.ixberex.CBITException;

public class CoreEntityTree extends CoreNodeTree{

	public CoreEntityTree() throws CBITException{
		super();
		CoreEntity root = new CoreEntity("root", new Long(0));
		setRoot(new CoreEntityNode(root, this));
		clearHasBeenModified(); // Not modified now.
	}

	public CoreEntityNode createEntityNode(String name, long itemRef) throws CBITException{
		CoreEntity entity = new CoreEntity(name, itemRef);
		entity.setScoreType((byte) 5);

		return createEntityNode(entity);
	} // public CoreEntityNode createEntityNode(String name, long itemRef) throws CBITException{

	public CoreEntityNode createEntityNode(CoreEntity entity) throws CBITException{
		CoreEntityNode newNode = new CoreEntityNode(entity, this);
		addNodeRef(newNode);

		return newNode;
	} // public CoreEntityNode createEntityNode(CoreEntity entity) throws CBITException{

	/** Returns the CoreEntity of the CoreItemNode of the tree with the specified ID.
	 *
	 * @param nodeRef ID of the node required.
	 *
	 * @return the CoreEntity contained in the node.
	 */
	public CoreEntity getEntity(Long nodeRef) throws CBITException{
		CoreEntity entity = null;
		try
		{
			CoreItemNode node = null;

			CoreItem item = null;

			node = getNode(nodeRef); // Get the specified node
			item = node.getItem(); // Get the item contained in the node.

			if (item instanceof CoreEntity) // then return item
				entity = (CoreEntity)item;
			else
				throw new CBITException("Item retrieved from tree does not contain a CoreEntity.");
		}
		catch (Exception e)
		{
			throw new CBITException("Error encountered retrieving entity item with ID: " + nodeRef +
															" from CoreEntityTree: " + toString() + ".", e);
		}

		return entity;
	} // public CoreEntity getEntity(Long nodeRef) throws CBITException{

}
