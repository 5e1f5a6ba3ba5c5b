package com.ixberex.lucid.player.core.tree;

import com.ixberex.lucid.core.tree.CoreItemTreeModel;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;

/**
 * Base model for flat lists of items shown under the root.
 */
public abstract class CoreItemListModel extends CoreItemTreeModel {

  // 0: hide items in the filter set, 1: show only items in the filter set
  protected int filterMode = 1;

  /**
   * The given node becomes the root; subclasses list items directly beneath it.
   */
  public CoreItemListModel(CoreItemTreeNode item) { super(item); }

  /**
   * Identity comparison: an equal but distinct node is not treated as root.
   */
  protected boolean isRoot(CoreItemTreeNode item) { return (item == getRoot()); }

  public abstract Object getChild(Object parent, int index);
  public abstract int getChildCount(Object parent);
  public abstract int getIndexOfChild(Object parent, Object child);

  /**
   * Reports an insertion at the child's index in the list; a child the list does not show is
   * not reported.
   */
  public void fireNodeInserted(CoreItemTreeNode treeNode, int childIndex) {
    int index = getIndexOfChild(treeNode, treeNode.getChild(childIndex));
    if (index != -1) {
      super.fireNodeInserted(treeNode, index);
    }
  }

  /**
   * Reports a removal at the child's index in the list, read while the child is still attached;
   * a child the list does not show is not reported.
   */
  public void fireNodeRemoved(CoreItemTreeNode treeNode, int childIndex, Object removedChild) {
    int index = getIndexOfChild(treeNode, removedChild);
    if (index != -1) {
      super.fireNodeRemoved(treeNode, index, removedChild);
    }
  }

  public abstract void updateNode(CoreItemTreeNode item);
  public abstract void updateChild(CoreItemTreeNode item, int index);


}
