/*
 * Node holding a CoreFilter. Unlike the entity and feature nodes, it extends CoreItemTreeNode
 * directly, and it is a leaf exactly when it has no children.
 */
package com.ixberex.lucid.core.tree;

import com.ixberex.lucid.core.CoreFilter;

/**
 * A tree node holding a {@link CoreFilter} as part of a {@link CoreFilterTree}.
 */
public class CoreFilterTreeNode extends CoreItemTreeNode {
    
    protected CoreFilterTreeNode(CoreFilter filter) {
        super(filter);
    }

    @Override
    public final boolean isLeaf() {
        if(this.getChildCount() == 0) {
            return true;
        }
        else {
            return false;
        }
    }
}
