package com.ixberex.lucid.core;

import com.ixberex.CBITException;

/** Contains a tree where features and states are organised in hierarchies.*/
public class CoreFeatureTree extends CoreNodeTree{
	private long noFeatures = 0;
	private long noStates = 0;

	/** Creates a new feature tree*/
	public CoreFeatureTree() throws CBITException{
		super();
		CoreFeature root = new CoreFeature("root", new Long(0), true);
		CoreFeatureNode rootNode = new CoreFeatureNode(root, this);
		// Allow only feature nodes to be added to the root.
		rootNode.setAllowedChildrensItemType((byte) 1);
		setRoot(rootNode);
		clearHasBeenModified(); // Not modified now.
	} // public CoreFeatureTree() throws CBITException{
	
	public void addNodeRef(CoreItemNode newNode) throws CBITException
	{
		if (newNode.getItem().getItemType() == 1)
			noFeatures++;
		else
			noStates++;
		super.addNodeRef(newNode);
	} //public void addNodeRef(CoreItemNode newNode) throws CBITException
	
	/** Deletes all nodes from this tree. */
	public void clear() throws CBITException
	{
		super.clear();
		noFeatures = 0;
		noStates = 0;
	} // public void clear() throws CBITException

	/** Creates a feature node and populates with a feature.
	 *
	 * @param name the name of the feature.
	 * @param ID the ID of the feature.
	 *
	 * @return CoreFeatureNode containing a new CoreFeature.
	 */
	public CoreFeatureNode createFeatureNode(String name, long ID) throws CBITException{
		CoreFeature feature = new CoreFeature(name, ID, true);
		feature.setScoreType((byte) 0);
		return createFeatureNode(feature);
	} // public CoreFeatureNode createFeatureNode(String name, long ID) throws CBITException{

	/** Creates a feature node and populates with the supplied feature.
	 *
	 * @param feature the feature to be encapsulated in the returned node.
	 *
	 * @return CoreFeatureNode containing the supplied feature.
	 */
	public CoreFeatureNode createFeatureNode(CoreFeature feature) throws CBITException{
		CoreFeatureNode newNode = new CoreFeatureNode(feature, this);
		addNodeRef(newNode);

		return newNode;
	} // public CoreFeatureNode createFeatureNode(CoreFeature feature) throws CBITException{

	/** Creates a state node and populates with a state.
	 *
	 * @param name the name of the state.
	 * @param ID the ID of the state.
	 *
	 * @return CoreFeatureNode containing a new CoreState.
	 */
	public CoreFeatureNode createStateNode(String name, long ID) throws CBITException{
		CoreState state = new CoreState(name, ID);
		state.setScoreType((byte) 0);
		return createStateNode(state);
	} // public CoreFeatureNode createStateNode(String name, long ID) throws CBITException{

	/** Creates a feature node and populates with the supplied state.
	 * Remember that this is a leaf node.
	 *
	 * @param state the state to be encapsulated in the returned node.
	 */
	public CoreFeatureNode createStateNode(CoreState state) throws CBITException{
		CoreFeatureNode newNode = new CoreFeatureNode(state, this);
		addNodeRef(newNode);

		return newNode;
	} // public CoreFeatureNode createStateNode(CoreState state) throws CBITException{

	/** Returns the CoreFeature of the CoreItemNode of the tree with the specified ID.
	 *
	 * @param nodeRef ID of the node required.
	 *
	 * @return the CoreFeature contained in the node.
	 */
	public CoreFeature getFeature(Long nodeRef) throws CBITException{
		CoreFeature feature = null;
		try
		{
			CoreItemNode node = null;

			CoreItem item = null;

			node = getNode(nodeRef); // Get the specified node
			item = node.getItem(); // Get the item contained in the node.

			if (item instanceof CoreFeature) // then return item
				feature = (CoreFeature)item;
			else
				throw new CBITException("Item retrieved from tree does not contain a CoreFeature.");
		}
		catch (Exception e)
		{
			throw new CBITException("Error encountered retrieving feature item with ID: " + nodeRef +
															" from CoreFeatureTree: " + toString() + ".", e);
		}

		return feature;
	} // public CoreFeature getFeature(Long nodeRef) throws CBITException{
	
	/** Returns the total no. of features in this feature tree. */
	public long getFeatureCount()
	{
		return noFeatures;
	} //public long getFeatureCount()

	/** Returns the scoreable item of the CoreItemNode of the tree with the specified ID.
	 * @param nodeRef ID of the node required.
	 * @return the scoreable item contained in the node.*/
	public CoreItem getItem(Long nodeRef) throws CBITException{
		if(getNode(nodeRef) == null)
			throw new IllegalArgumentException("There is no node with id: " + nodeRef + ".");
		try {
			return (CoreScoreableItem)getNode(nodeRef).getItem();
		} catch (Exception e) {
			throw new CBITException("Error encountered retrieving item with ID: " + nodeRef +
					" from CoreFeatureTree: " + toString() + ".", e);
		}
	} // public CoreItem getItem(Long nodeRef) throws CBITException{

	public CoreScoreableItem getScoreableItem(Long nodeRef) throws CBITException
	{
		return (CoreScoreableItem)getItem(nodeRef);
	} //public CoreScoreableItem getScoreableItem(Long nodeRef) throws CBITException
	
	/** Returns the CoreState of the CoreItemNode of the tree with the specified ID.
	 * @param nodeRef ID of the node required.
	 * @return the CoreState contained in the node.*/
	public CoreState getState(Long nodeRef) throws CBITException{
		CoreState state = null;
		try {
			CoreItemNode node = getNode(nodeRef);
			CoreItem item = node.getItem(); // Get the item contained in the node.

			if (item instanceof CoreState) // then return item
				state = (CoreState)item;
			else
				throw new CBITException("Item retrieved from tree does not contain a CoreState.");
		} catch (Exception e) {
			throw new CBITException("Error encountered retrieving state item with ID: " + nodeRef +
					" from CoreFeatureTree: " + toString() + ".", e);
		}

		return state;
	} // public CoreState getState(Long nodeRef) throws CBITException{
	
	/** Returns the total no. of states in this feature tree. */
	public long getStatesCount()
	{
		return noStates;
	} //public long getStatesCount()
	
	public void removeNodeRef(CoreItemNode newNode) throws CBITException
	{
		if (newNode.getItem().getItemType() == 1)
			noFeatures--;
		else
			noStates--;
		super.removeNodeRef(newNode);
	} //public void removeNodeRef(CoreItemNode newNode) throws CBITException

} // public class CoreFeatureTree extends CoreNodeTree{
