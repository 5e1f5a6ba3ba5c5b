/*
 * Keeps an id index of CoreEntity nodes on top of CoreItemTree, together with a running count of
 * indexed entities. The root entity, named "root" and given ROOT_ID, is reached through the root
 * pointer and never counted. Adding and removing go through the overridden addNode and removeNode,
 * so the count follows the index. The nodes' parent-child links are not touched here.
 */
package com.ixberex.lucid.core.tree;

import com.ixberex.lucid.core.CoreEntity;

public class CoreEntityTree extends CoreItemTree {
    /** The number of {@link CoreEntity}s in this, not counting the root node. */
    private int entityCount = 0;

    /**
     * Construct a new lean {@link CoreEntity} tree with a single root node.
     *
     * @param name The name of the tree.
     */
    public CoreEntityTree(String name) {
        super(name);
        // The root gets ROOT_ID because getNode and containsId answer id 0 from the root pointer,
        // so the root never enters the id map or entityCount.
        CoreEntity rootEntity = new CoreEntity("root", ROOT_ID);
        CoreEntityTreeNode rootNode = new CoreEntityTreeNode(rootEntity);
        this.setRootNode(rootNode);
    }

    /**
     * Add a node containing the specified {@link CoreEntity}.
     *
     * @param entity The {@link CoreEntity} to add to this.
     * @return The node containing the added {@link CoreEntity}.
     */
    public final CoreEntityTreeNode addEntity(CoreEntity entity) {
        CoreEntityTreeNode node = new CoreEntityTreeNode(entity);
        this.addNode(node);
        return node;
    }

    /**
     * Add the existing <code>node</code> to this.
     *
     * @param node The {@link CoreEntityTreeNode} to add to this.
     */
    @Override
    public final void addNode(CoreItemTreeNode node) {
        super.addNode(node);
        // Runs once for every node of the added subtree, because CoreItemTree.addNode recurses
        // through this override; e.g. a node with two children raises the count by 3.
        entityCount++;
    }

    /**
     * Remove the specified node from this.
     *
     * @param node The {@link CoreEntityTreeNode} to remove from this.
     */
    @Override
    public final void removeNode(CoreItemTreeNode node) {
        // The guard leaves the count unchanged for a node that was never indexed; each removed
        // descendant is decremented through the same recursion.
        if (this.containsId(node.getId())) {
            super.removeNode(node);
            entityCount--;
        }
    }

    /**
     * Remove all nodes from this. After CoreEntityTree.clear() has been called,
     * the root node remains and the tree will be empty.
     */
    @Override
    public final void clear() {
        super.clear();
        // super.clear removes the root's subtrees one by one, then the count is reset outright to
        // 0.
        entityCount = 0;
    }

    /**
     * Return the {@link CoreEntity} for the given <code>id</code>.
     * <p>
     * The root node contains a CoreEntity as well, and the root node is a valid node.
     */
    public final CoreEntity getEntity(Long id) {
        CoreEntity e = null;
        if (this.containsId(id)) {
            // The cast holds as long as only CoreEntityTreeNodes are indexed here; id 0 yields the
            // root entity, and an unknown id leaves null.
            CoreEntityTreeNode node = (CoreEntityTreeNode)this.getNode(id);
            e = (CoreEntity)node.getItem();
        }
        return e;
    }

    /**
     * Return the number of {@link CoreEntity}s in this, which is one less than the number of
     * {@link CoreEntityTreeNode}s due to the root node.
     */
    public final int getEntityCount() {
        return entityCount;
    }
}
