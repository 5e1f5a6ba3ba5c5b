package com.ixberex.lucid.player.application.gui;

import com.ixberex.lucid.core.tree.CoreEntityTree;
import com.ixberex.lucid.core.tree.CoreItemTreeModel;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.application.PlayerManager;

import javax.swing.tree.TreePath;

/**
 * This class extends <code>EntityItemTree</code> and is intended to 
 * be used in a list mode, which gives the tree a "list" like appearance. 
 */
public class EntityListTree
extends EntityItemTree {

    public EntityListTree(PlayerManager app, CoreEntityTree entityTree, CoreItemTreeModel model) {
        super(app, entityTree, model);
        // Render mode 1 is what gives the tree its flat list appearance.
        setRenderMode(1);
    }
    
    /**
     * Does nothing. This is used to disable the inherited expand all
     * functionality.
     */
    public void expandAll() {
    }
    
    /**
     * Does nothing. This is used to disable the inherited collapse all
     * functionality.
     */
    public void collapseAll() {
    }
    
    /**
     * Gets a <code>TreePath</code> to the node specified. Assumes the 
     * root of the tree as the only parent, so that the path simulates
     * a "list" model of the leaves specified.
     * 
     * @param node a leaf <code>CoreItemTreeNode</code>
     * @return <code>TreePath</code>
     */
    protected TreePath getTreePath(CoreItemTreeNode node) {
        
        // If the node is the root, we only return the root path
        if (node.equals(getRoot())) {
            return new TreePath(node.getPath());
        }
        
        // A path of exactly root and node is built, whatever the node's real depth, so the
        // selection and scrolling see a flat list.
        CoreItemTreeNode[] path = new CoreItemTreeNode[2];
        path[0] = getRoot();
        path[1] = node;
        return new TreePath(path);
    }
}
