/*
 * Keeps an id index over a tree whose nodes hold either CoreFeatures or CoreStates, with a root
 * feature at ROOT_ID, and counts the indexed nodes by item type: type 1 as features and type 2 as
 * states. The add and remove overrides run for every node of a subtree, because the CoreItemTree
 * base recurses through them, so both counters follow the index. Building parent-child links is
 * left to the caller; these methods only index.
 */
package com.ixberex.lucid.core.tree;

import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.core.CoreState;

public class CoreFeatureTree extends CoreItemTree {
    /** The number of {@link CoreFeature}s in this, not counting the root node. */
    private int featureCount = 0;
    /** The number of {@link CoreState}s. */
    private int stateCount = 0;

    /**
     * Constructor.
     *
     * @param name The name of the tree.
     */
    public CoreFeatureTree(String name) {
        super(name);
        // The root feature is reached through the root pointer and not the id map, so neither
        // counter includes it.
        CoreFeature rootFeature = new CoreFeature("root", ROOT_ID);
        CoreFeatureTreeNode rootNode = new CoreFeatureTreeNode(rootFeature);
        this.setRootNode(rootNode);
    }

    /**
     * Add a {@link CoreFeature} node to this.  This method does NOT add the <code>feature</code> to the
     * parent feature's children, it only adds it to this.
     *
     * @param feature The {@link CoreFeature} to add.
     * @return The {@link CoreFeatureTreeNode} containing the added <code>feature</code>.
     */
    public final CoreFeatureTreeNode addFeature(CoreFeature feature) {
        CoreFeatureTreeNode node = new CoreFeatureTreeNode(feature);
        this.addNode(node);
        return node;
    }

    /**
     * Add a {@link CoreState} node to this.  This method does NOT add the <code>state</code> to the
     * parent feature's children, it only adds it to this.
     *
     * @param state The {@link CoreState} to add.
     * @return The {@link CoreFeatureTreeNode} containing the added <code>state</code>.
     */
    public final CoreFeatureTreeNode addState(CoreState state) {
        CoreFeatureTreeNode node = new CoreFeatureTreeNode(state);
        this.addNode(node);
        return node;
    }

    /**
     * Remove all nodes from this. <code>root</code> remains and the tree will be empty.
     */
    @Override
    public final void clear() {
        // super.clear unindexes the root's subtrees through removeNode, then both counters are set
        // straight to 0.
        super.clear();
        featureCount = 0;
        stateCount = 0;
    }

    /**
     * Add the specified node to this. Type 1 nodes are counted as features, type 2 nodes as states.
     *
     * @param node The {@link CoreFeatureTreeNode} to add.
     */
    @Override
    public final void addNode(CoreItemTreeNode node) {
        super.addNode(node);
        // Items of any other type are indexed but raise neither counter; e.g. adding a type 1 node
        // with two type 2 children gives featureCount 1 and stateCount 2.
        if(node.getType() == 1) {
            featureCount++;
        }
        else if(node.getType() == 2) {
            stateCount++;
        }
    }

    /**
     * Remove the specified node from this.
     *
     * @param node The {@link CoreFeatureTreeNode} to remove.
     */
    @Override
    public final void removeNode(CoreItemTreeNode node) {
        // Unknown nodes are skipped, so neither counter drops for a node that was never indexed;
        // the type tests mirror addNode.
        if(this.containsId(node.getId())) {
            super.removeNode(node);
            if(node.getType() == 1) {
                featureCount--;
            }
            else if(node.getType() == 2) {
                stateCount--;
            }
        }
    }

    /**
     * Return the {@link CoreFeature} for the given <code>id</code>.
     * <p>
     * Keep in mind the root node contains a CoreFeature as well, so
     * <code>getFeature(new Long(0))</code> returns the root feature.
     */
    public final CoreFeature getFeature(Long id) {
        CoreFeature f = null;
        if(this.containsId(id)) {
            CoreFeatureTreeNode node = (CoreFeatureTreeNode)this.getNode(id);
            // A node holding a CoreState yields null here instead of a failed cast; unknown ids
            // also yield null.
            if(node.getItem() instanceof CoreFeature) {
                f = (CoreFeature)node.getItem();
            }
        }
        return f;
    }

    /**
     * Return the number of {@link CoreFeature}s in this, not counting the root node.
     */
    public final int getFeatureCount() {
        return featureCount;
    }

    /**
     * Get the number of {@link CoreState}s in this.
     */
    public final int getStateCount() {
        return stateCount;
    }
}
