/*
 * Keeps an id index of CoreFilter nodes under a root filter at ROOT_ID, together with a count of
 * indexed filters. The count follows every add and remove because the CoreItemTree base recurses
 * through the overridden addNode and removeNode. Only the index changes here; linking nodes under
 * their parents is done on the nodes themselves.
 */
package com.ixberex.lucid.core.tree;

import com.ixberex.lucid.core.CoreFilter;

public class CoreFilterTree extends CoreItemTree {
    /** The number of {@link CoreFilter}s in this, not counting the root node. */
    private int filterCount = 0;

    /**
     * Constructor.
     *
     * @param name The name of the tree.
     */
    public CoreFilterTree(String name) {
        super(name);
        CoreFilter rootFilter = new CoreFilter("root", ROOT_ID);
        CoreFilterTreeNode rootNode = new CoreFilterTreeNode(rootFilter);
        this.setRootNode(rootNode);
    }

    /**
     * Add a node containing the specified {@link CoreFilter}.
     *
     * @param filter The {@link CoreFilter} to add to this.
     * @return The node containing the added {@link CoreFilter}.
     */
    public final CoreFilterTreeNode addFilter(CoreFilter filter) {
        CoreFilterTreeNode filterNode = new CoreFilterTreeNode(filter);
        this.addNode(filterNode);
        return filterNode;
    }

    /**
     * Add the existing <code>node</code> to this.
     *
     * @param node The {@link CoreFilterTreeNode} to add to this.
     */
    @Override
    public final void addNode(CoreItemTreeNode node) {
        super.addNode(node);
        // Called once for every node of the added subtree, so a filter with three children raises
        // the count by 4.
        filterCount++;
    }

    /**
     * Remove the specified node from this.
     *
     * @param node The {@link CoreFilterTreeNode} to remove from this.
     */
    @Override
    public final void removeNode(CoreItemTreeNode node) {
        // Unknown nodes are skipped, so the count is lowered only for nodes that were indexed.
        if (this.containsId(node.getId())) {
            super.removeNode(node);
            filterCount--;
        }
    }

    /**
     * Remove all nodes and their children from this. After CoreFilterTree.clear() has been called,
     * the root node remains and the tree will be empty.
     */
    @Override
    public final void clear() {
        super.clear();
        filterCount = 0;
    }

    /**
     * Return the {@link CoreFilter} for the given <code>id</code>.
     * <p>
     * The root node contains a CoreFilter as well, and the root node is a valid node.
     */
    public final CoreFilter getFilter(Long id) {
        CoreFilter e = null;
        if (this.containsId(id)) {
            CoreFilterTreeNode node = (CoreFilterTreeNode)this.getNode(id);
            // Id 0 returns the root filter through the root pointer; an id not in the tree leaves
            // null.
            e = (CoreFilter)node.getItem();
        }
        return e;
    }

}
