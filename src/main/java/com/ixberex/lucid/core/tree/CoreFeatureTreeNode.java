/*
 * Tree node for CoreFeatureTree that can hold either a CoreFeature or a CoreState through its two
 * constructors; it is a leaf exactly when it has no children.
 */
package com.ixberex.lucid.core.tree;

import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.core.CoreState;

public class CoreFeatureTreeNode extends CoreScoreableItemTreeNode {
    protected CoreFeatureTreeNode(CoreFeature feature) {
        super(feature);
    }

    protected CoreFeatureTreeNode(CoreState state) {
        super(state);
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
