/*
 * Abstract base for tree models over a key's feature tree. It keeps the key and tree for
 * subclasses and filters nodes by id against the key's filtered-item set under the inherited
 * filterMode.
 */
package com.ixberex.lucid.player.core.tree;

import com.ixberex.lucid.core.tree.CoreFeatureTree;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.core.PlayerKey;

import org.apache.log4j.Logger;

public abstract class FeatureItemTreeModel
    extends FilteredItemTreeModel {

  private static Logger logger = Logger.getLogger(FeatureItemTreeModel.class);

  protected PlayerKey playerKey;
  protected CoreFeatureTree featureTree;

  public FeatureItemTreeModel(PlayerKey key, CoreFeatureTree tree) {
    super(tree.getRootNode());
    playerKey = key;
    featureTree = tree;
  }

  /**
   * Same rules as the entity models but against getFilteredItemIds: id 0 always passes, mode 0
   * hides ids in the set, and mode 1 hides ids outside it.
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

}
