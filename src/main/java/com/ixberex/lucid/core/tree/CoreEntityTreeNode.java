/*
 * Tree node holding a CoreEntity for CoreEntityTree; it is a leaf exactly when it has no children.
 */
package com.ixberex.lucid.core.tree;

import com.ixberex.lucid.core.CoreEntity;

public class CoreEntityTreeNode extends CoreScoreableItemTreeNode {
    protected CoreEntityTreeNode(CoreEntity entity) {
        super(entity);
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
