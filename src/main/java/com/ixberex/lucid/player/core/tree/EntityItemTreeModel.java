/*
 * Tree model over a key's entity tree. Its only addition is isFiltered, which looks up each
 * entity's id in the key's filtered-entity set under the inherited filterMode.
 */
package com.ixberex.lucid.player.core.tree;

import com.ixberex.lucid.core.tree.CoreEntityTree;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.core.PlayerKey;

import org.apache.log4j.Logger;

/**
 * Tree Model for Entities
 */
public class EntityItemTreeModel extends FilteredItemTreeModel {

  private static Logger logger = Logger.getLogger(EntityItemTreeModel.class);
  private PlayerKey playerKey;
  private CoreEntityTree entityTree;

  public EntityItemTreeModel(PlayerKey key, CoreEntityTree tree) {
    super(tree.getRootNode());
    playerKey = key;
    entityTree = tree;
  }

  /**
   * Id 0 is never filtered. Mode 0 hides ids in the set, mode 1 hides ids outside it, and any
   * other mode hides nothing.
   */
  protected boolean isFiltered(CoreItemTreeNode item) {

    if (item.getId().intValue() == 0) {
      return false;
    }

    // 0: hide items in the filter set, 1: show only items in the filter set
    if (filterMode == 0) {
      if (playerKey.getFilteredEntityIds().get(item.getId().intValue())) {
        return true;
      }
    } else if (filterMode == 1) {
      if (!playerKey.getFilteredEntityIds().get(item.getId().intValue())) {
        return true;
      }
    }

    return false;
  }

}
