/*
 * Base for trees that pair a node structure with a HashMap index from item id to node. The
 * structure lives in the nodes' parent and child links, while addNode and removeNode change only
 * the index, so a caller must both link a node and index it. The root node is kept apart: a
 * subclass constructor sets it through setRootNode, and id 0 is answered from it rather than from
 * the map. Subclasses override addNode and removeNode to keep counters, and the recursion here
 * dispatches to those overrides for every descendant.
 */
package com.ixberex.lucid.core.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the base class for the item trees, such as {@link CoreEntityTree}, {@link CoreFeatureTree} and
 * {@link CoreFilterTree}.
 * <p>
 * Each tree keeps a dummy root node and an index of all added nodes by id.
 *
 * @see CoreScoreableItemTreeNode
 * @see CoreItemTreeNode
 */
public abstract class CoreItemTree {
    /** The ROOT id is 0. */
    public static final Long ROOT_ID = new Long(0);
    /** The name of the tree. */
    private String name;
    /**
     * This is a Map with the key equal to the Long object containing the id number and
     * the value is the {@link CoreItemTreeNode} containing the object itself.
     */
    private Map nodesById = new HashMap();
    /**
     * This is a pointer to the dummy root node. It is not stored in {@link #nodesById};
     * lookups of id 0 return it directly.
     */
    private CoreItemTreeNode rootNode = null;


    public CoreItemTree(String name) {
        this.name = name;
    }

    /**
     * This method removes all nodes except the dummy root node.
     */
    public void clear() {
        // Walks backwards because removeChild shrinks the root's child list, and walking forward
        // would skip every other child. It needs setRootNode to have been called, since rootNode
        // starts null.
        for (int i=rootNode.getChildCount()-1; i>=0; i--) {
            CoreItemTreeNode child = rootNode.getChild(i);
            rootNode.removeChild(child);
            // The child is detached from the root first and then unindexed; it keeps its own
            // children, so removeNode can still walk and unindex its whole subtree.
            this.removeNode(child);
        }
    }

    /**
     * This method adds the given node and all of it children
     * to the data structure.
     *
     * @param node The node to add to the data structure
     */
    public void addNode(CoreItemTreeNode node) {

        //Recursively add all children
        for(int i=0; i<node.getChildCount(); i++) {
            // Children are indexed before their parent; an id already in the map is overwritten by
            // the later node.
            this.addNode(node.getChild(i));
        }
        nodesById.put(node.getId(), node);
    }


    /**
     * This removes all children as well.
     * If the treeNode is not in the data structure,
     * nothing is done.
     *
     * @param node The node to remove from the data structure
     */
    public void removeNode(CoreItemTreeNode node) {
        //Make sure the given node is in the data structure
        if(this.containsId(node.getId())) {
            // Descendants are unindexed first. The node stays linked under its parent, because
            // only the index changes here.
            for (int i=0; i<node.getChildCount(); i++) {
                this.removeNode(node.getChild(i));
            }
            nodesById.remove(node.getId());
        }
    }

    /**
     * Return the treeNode associated with the given id. If there is no
     * entry for the given id, a null value will be returned.
     * <p>
     * See {@link #ROOT_ID} and {@link #rootNode}.
     */
    public final CoreItemTreeNode getNode(Long id) {
        // Id 0 never reaches the map; any other id missing from it gives null.
        if(id.longValue() == 0) {
            return rootNode;
        }
        else if(nodesById.containsKey(id)) {
            return (CoreItemTreeNode)nodesById.get(id);
        }
        return null;
    }

    /**
     * Get the {@link CoreItemTreeNode} for this's root. 
     */
    public final CoreItemTreeNode getRootNode() {
        return rootNode;
    }

    /**
     * Set the root node of this.
     *
     * @param rootNode The <code>CoreItemTreeNode</code> to add as the root node of <code>this</code>.
     */
    protected final void setRootNode(CoreItemTreeNode rootNode) {
        this.rootNode = rootNode;
    }

    /**
     * Get the name of this.
     */
    public final String getName() {
        return name;
    }

    /**
     * Determines if the "nodesById" data structure
     * contains the given ID. The root id is always contained.
     * @param id
     * @return true if the given id is in "nodesById"
     */
    public final boolean containsId(Long id) {
        if(id.longValue() == 0) {
            return true;
        }
        return nodesById.containsKey(id);
    }

    /**
     * Determines if the "nodesById" data structure
     * contains the given ID.
     * @param id
     * @return true if the given id is in "nodesById"
     */
    public final boolean containsId(long id) {
        // Boxes the primitive so that both overloads share the id 0 rule.
        return this.containsId(new Long(id));
    }
}
