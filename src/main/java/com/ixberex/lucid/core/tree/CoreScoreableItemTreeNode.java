/*
 * Abstract node for CoreScoreableItem values, used as the base of the entity and feature nodes.
 */
package com.ixberex.lucid.core.tree;

import com.ixberex.lucid.core.CoreScoreableItem;

public abstract class CoreScoreableItemTreeNode extends CoreItemTreeNode {

    public CoreScoreableItemTreeNode(CoreScoreableItem item) {
        super(item);
    }
}
