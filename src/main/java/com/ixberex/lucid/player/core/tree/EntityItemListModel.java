package com.ixberex.lucid.player.core.tree;

import com.ixberex.lucid.core.tree.CoreEntityTree;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.core.PlayerKey;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * List model for entities: the root is the only node with children.
 */
public class EntityItemListModel extends CoreItemListModel {

  private static Logger logger = Logger.getLogger(EntityItemListModel.class);
  private PlayerKey playerKey;
  private CoreEntityTree entityTree;

  public EntityItemListModel(PlayerKey key, CoreEntityTree tree) {
    super(tree.getRootNode());
    playerKey = key;
    entityTree = tree;
  }

  /**
   *
   * @param parent a CoreItemTreeNode, i.e. entities in this tree
   * @param index int, child index
   * @return Object, the child of the parent at index
   */
  public Object getChild(Object parent, int index) {

    // getChild, getChildCount and getIndexOfChild must walk the sort order with identical
    // visibility and filter tests, otherwise indexes disagree between them.
    if (isRoot((CoreItemTreeNode) parent)) {

      int current = 0;
      List sortOrder = playerKey.getMatchValueIds();

      for (int i = 0; i < sortOrder.size(); i++) {
        Long id = (Long) sortOrder.get(i);
        // Ids in the sort order that are not in the tree are skipped and take no index.
        if (entityTree.containsId(id)) {
          CoreItemTreeNode child = entityTree.getNode(id);
          if (isVisible(child) && !isFiltered(child)) {
            if (index == current) {
              return child;
            }
            current++;
          }
        }
      }
    }

    // Also returned when index is out of range or the parent is not the root.
    return null;
  }

  /**
   *
   * @param parent an CoreItemTreeNode, entity in this model
   * @return an int reflecting the number of children
   */
  public int getChildCount(Object parent) {

    if (isRoot((CoreItemTreeNode) parent)) {

      int count = 0;
      List sortOrder = playerKey.getMatchValueIds();

      for (int i = 0; i < sortOrder.size(); i++) {
        Long id = (Long) sortOrder.get(i);
        if (entityTree.containsId(id)) {
          CoreItemTreeNode child = entityTree.getNode(id);
          if (isVisible(child) && !isFiltered(child)) {
            count++;
          }
        }
      }

      return count;
    } else {
      // Non-root nodes report -1 here, even though isLeaf calls them leaves.
      return -1;
    }
  }

  /**
   *
   * @param parent a CoreItemTreeNode in this model
   * @param target the child
   * @return the index
   */
  public int getIndexOfChild(Object parent, Object target) {

    if (isRoot((CoreItemTreeNode) parent)) {

      int current = 0;
      List sortOrder = playerKey.getMatchValueIds();

      for (int i = 0; i < sortOrder.size(); i++) {
        Long id = (Long) sortOrder.get(i);
        if (entityTree.containsId(id)) {
          CoreItemTreeNode child = entityTree.getNode(id);
          if (isVisible(child) && !isFiltered(child)) {

            if (child.equals(target)) {
              return current;
            }
            current++;
          }
        }
      }
    }

    return -1;
  }

  /**
   * A request to force update a node.
   * @param item CoreItemTreeNode to check
   */
  public void updateNode(CoreItemTreeNode item) {

    if (item != null) {

      // A filtered node fires no event, including the root if its index is non-zero.
      if (isFiltered(item)) {
        return;
      }

      if (item == getRoot()) {
        fireStructureChanged(item);
         return;
      }

      if (isVisible(item)) {
        // Finding the index costs a full scan of the sort order.
        int index = getIndexOfChild(root, item);
        if (index != -1) {
          fireStructureChanged(root);
       }
      }
    }
  }

  /**
   * A request to update a child node.
   * @param item CoreItemTreeNode for the parent of the child
   * @param changedIndex int for the index of the child to update
   */
  public void updateChild(CoreItemTreeNode item, int changedIndex) {

    if (item != null) {

      if (isFiltered(item)) {
        return;
      }

      // changedIndex is a position among item's own children, not the model index; the model index
      // is looked up again.
      CoreItemTreeNode child = item.getChild(changedIndex);

      if ( (isVisible(child) && !isFiltered(child))) {

        int index;
        if ( (index = getIndexOfChild(root, child)) != -1) {
          fireNodesChanged(root, new int[] { index });
        }
      }
    }
  }


  /**
   * isLeaf, only root is allowed to have children
   */
  public boolean isLeaf(Object item) {

    // Every non-root item is reported as a leaf.
    if (isRoot((CoreItemTreeNode) item)) {
      return super.isLeaf(item);
    } else {
      return true;
    }
  }

  /**
   * Build a path to the node, if visible.
   * @param item a node in this model
   * @return a TreeNode array
   */
  protected CoreItemTreeNode[] buildPath(CoreItemTreeNode item) {

    // Returns null for an item that is neither root nor visible.
    CoreItemTreeNode[] path = null;

    if (isRoot(item)) {
      path = new CoreItemTreeNode[1];
      path[0] = root;
    } else if (isVisible(item)) {
      path = new CoreItemTreeNode[2];
      path[0] = root;
      path[1] = item;
    }

    return path;
  }

  protected boolean isVisible(CoreItemTreeNode item) {
    // Uses the node's index as the bit position in the key's visible-entity set.
    if (playerKey.getLeafEntityIds().get(item.getId().intValue())) {
      return true;
    } else {
      return false;
    }
  }


  protected boolean isFiltered(CoreItemTreeNode item) {

    // Index 0 is never filtered, so it stays shown in both filter modes.
    if (item.getId().intValue() == 0) {
      return false;
    }

    // Any filterMode other than 0 or 1 filters nothing.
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
