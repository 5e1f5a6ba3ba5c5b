/*
 * Flattens the feature tree into one list under the root, ordered by the key's best-value ids. The
 * list keeps only type-1 nodes that are scored in the key and pass the filter. A feature whose
 * children are uniformly type 2 exposes those children directly. getChild, getChildCount and
 * getIndexOfChild repeat the same walk, so indexes agree between them. updateNode and updateChild
 * turn tree changes into model events at those positions. Visibility and filtering read the key's
 * sets on every call, so the list follows the key's current state.
 */
package com.ixberex.lucid.player.core.tree;

import com.ixberex.lucid.core.tree.CoreFeatureTree;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.core.PlayerKey;

import java.util.ArrayList;
import java.util.List;

/**
 * List model for features in the key's sort order; features of item type 2
 * also expose their own children.
 */
public abstract class FeatureItemListModel
    extends CoreItemListModel {

  protected PlayerKey playerKey;
  protected CoreFeatureTree featureTree;

  public FeatureItemListModel(PlayerKey key, CoreFeatureTree tree) {
    super(tree.getRootNode());
    playerKey = key;
    featureTree = tree;
  }

  /**
   * A request to force update a node.
   *
   * @param item CoreItemTreeNode to check
   */
  public void updateNode(CoreItemTreeNode item) {

    // Filtered nodes raise no event. The root refreshes the whole structure. A listed feature
    // refreshes the root, and a group refreshes its parent when it is found there.
    if (item != null) {

      if (isFiltered(item)) {
        return;
      }

      if (item == getRoot()) {
        fireStructureChanged(item);
        return;
      }

      // Placeholder only; each branch below overwrites it before reading it.
      int index = 0;

      if (isVisible(item) && isFeature(item)) {
        index = getIndexOfChild(root, item);
        if (index != -1) {
          fireStructureChanged(root);
        }
      } else if (isVisible(item) && isGroup(item)) {
        CoreItemTreeNode parent = item.getParent();
        if ( (index = getIndexOfChild(parent, item)) != -1) {
          fireStructureChanged(parent);
        }
      }
    }
  }

  /**
   * A request to update a child node.
   *
   * @param item CoreItemTreeNode for the parent of the child
   * @param changedIndex int for the index of the child to update
   */
  public void updateChild(CoreItemTreeNode item, int changedIndex) {

    if (item != null) {

      if (isFiltered(item)) {
        return;
      }

      // changedIndex is a position in the underlying tree, not in this list.
      CoreItemTreeNode child = item.getChild(changedIndex);

      if (isFiltered(child)) {
        return;
      } else if (isVisible(child) && isFeature(child)) {

        int index;
        // A feature child is translated to its position in the sorted root list before the change
        // is fired.
        if ( (index = getIndexOfChild(root, child)) != -1) {
          fireNodesChanged(root, new int[] {index});
        }

      } else if (isVisible(child) && isGroup(child)) {
        // Group children keep their tree positions under their feature, so changedIndex is used as
        // is.
        fireNodesChanged(item, new int[] {changedIndex});

      } else if (!isVisible(child) && isFeature(child)) {
        // A hidden feature passes the update on to its feature children.
        for (int i = 0; i < child.getChildCount(); i++) {
          CoreItemTreeNode grandChild = child.getChild(i);
          if (isFeature(grandChild)) {
            // Recursing with the hidden feature as parent walks down chains of hidden features
            // until visible ones are reached.
            updateChild(child, i);
          }
        }
      }
    }
  }

  /**
   * At the root this counts only listed features along the sort order and returns the one whose
   * count equals index. For example, with order [10, 11, 12] where 11 is not scored, index 1 gives
   * node 12. An index past the end gives null.
   */
  public Object getChild(Object parent, int index) {

    CoreItemTreeNode parentItem = (CoreItemTreeNode) parent;

    if (isRoot(parentItem)) {

      int current = 0;
      List sortOrder = playerKey.getBestValueIds();

      for (int i = 0; i < sortOrder.size(); i++) {
        Long id = (Long) sortOrder.get(i);
        if (featureTree.containsId(id)) {
          CoreItemTreeNode child = featureTree.getNode(id);
          if (isFeature(child) && isVisible(child) && !isFiltered(child)) {
            if (index == current) {
              return child;
            }
            current++;
          }
        }
      }
    } else if (isFeature(parentItem) && parentItem.getUniformChildType() == 2) {
      return parentItem.getChild(index);
    }

    return null;
  }

  /**
   * Applies the same filter as getChild, skipping ids absent from the tree. It returns -1 for any
   * node other than the root or a feature with uniform type-2 children.
   */
  public int getChildCount(Object parent) {

    CoreItemTreeNode parentItem = (CoreItemTreeNode) parent;

    if (isRoot(parentItem)) {

      int count = 0;
      List sortOrder = playerKey.getBestValueIds();

      for (int i = 0; i < sortOrder.size(); i++) {
        Long id = (Long) sortOrder.get(i);
        if (featureTree.containsId(id)) {
          CoreItemTreeNode child = featureTree.getNode(id);
          if (isFeature(child) && isVisible(child) && !isFiltered(child)) {
            count++;
          }
        }
      }

      return count;
    } else if (isFeature(parentItem) && parentItem.getUniformChildType() == 2) {
      return parentItem.getChildCount();
    } else {
      return -1;
    }
  }

  /**
   * Returns -1 when the target is not listed under parent. Root matches use equals on each listed
   * child.
   */
  public int getIndexOfChild(Object parent, Object target) {

    CoreItemTreeNode parentItem = (CoreItemTreeNode) parent;
    CoreItemTreeNode targetItem = (CoreItemTreeNode) target;

    if (isRoot(parentItem)) {

      int current = 0;
      List sortOrder = playerKey.getBestValueIds();

      for (int i = 0; i < sortOrder.size(); i++) {
        Long id = (Long) sortOrder.get(i);
        if (featureTree.containsId(id)) {
          CoreItemTreeNode child = featureTree.getNode(id);
          if (isFeature(child) && isVisible(child) && !isFiltered(child)) {

            if (child.equals(target)) {
              return current;
            }
            current++;
          }
        }
      }
    } else if (isFeature(parentItem) && parentItem.getUniformChildType() == 2) {
      return parentItem.indexOf(targetItem);
    }

    return -1;
  }

  /**
   * Type 2 is always visible. Any other node is visible only if its id is set in the key's
   * scored-feature set.
   */
  protected boolean isVisible(CoreItemTreeNode item) {

    // groups are always visible
    if (item.getType() == 2) {
      return true;
    }

    if (playerKey.getScoredFeatureIds().get(item.getId().intValue())) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Id 0 always passes. Mode 0 hides ids in the key's filtered-item set, mode 1 hides ids outside
   * it, and other modes hide nothing.
   */
  protected boolean isFiltered(CoreItemTreeNode item) {

    if (item.getId().intValue() == 0) {
      return false;
    }

    // 0: hide items in the filter set, 1: show only items in the filter set
    if (filterMode == 0) {
      if (playerKey.getFilteredItemIds().get(item.getId().intValue())) {
        return true;
      }
    } else if (filterMode == 1) {
      if (!playerKey.getFilteredItemIds().get(item.getId().intValue())) {
        return true;
      }
    }

    return false;
  }

  protected boolean isFeature(CoreItemTreeNode item) {
    return (item.getType() == 1);
  }

  protected boolean isGroup(CoreItemTreeNode item) {
    return (item.getType() == 2);
  }

  /**
   * Build a path to the node, if visible.
   *
   * @param item a node in this model
   * @return a TreeNode array
   */
  protected CoreItemTreeNode[] buildPath(CoreItemTreeNode item) {

    // Stays null for hidden nodes and for visible nodes that are neither group nor feature.
    CoreItemTreeNode[] path = null;

    if (isRoot(item)) {
      path = new CoreItemTreeNode[1];
      path[0] = root;
    } else if (isVisible(item)) {
      if (isGroup(item)) {
        // A group's path runs through its parent, matching where getChild exposes it.
        path = new CoreItemTreeNode[3];
        path[0] = root;
        path[1] = item.getParent();
        path[2] = item;
      } else if (isFeature(item)) {
        path = new CoreItemTreeNode[2];
        path[0] = root;
        path[1] = item;
      }
    }

    return path;
  }

}
