package com.ixberex.lucid.core;

import java.util.ArrayList;

/**
 * The item names on the path from the root down to a specific CoreItemNode.
 */

public class CoreItemTreePath extends ArrayList {

  /**
   * Returns an CoreItemTreePath based on a CoreItemNode.
   * @param node The Node in the tree which you wish to extract a
   * CoreItemTreePath for.
   */
  public CoreItemTreePath(CoreItemNode node) {
    //The names are collected from the node up to the root, then added in
    //reverse order so the path starts at the root.
    ArrayList c = new ArrayList();

    while (node != null) {
      c.add(node.getItemName());
      node = node.getParent();
    }

    for (int i = c.size() - 1; i >= 0; i--) {
      add(c.get(i));
    }
  }

  /**
   * Returns whether the given CoreItemTreePath matches this one on all the
   * positions both paths have.
   *
   * @param obj The CoreItemTreePath to compare with.
   * @return boolean Whether the common elements of both CoreItemTreePaths
   * are the same.
   */
  public boolean equals(Object obj) {
    if (! (obj instanceof CoreItemTreePath)) {
      return false;
    }
    boolean isMatching = true;
    int i = 0;
    CoreItemTreePath matchTreePath = (CoreItemTreePath) obj;
    while ( (i < matchTreePath.size()) && (i < size()) && isMatching) {
      if ( !( ( (String) matchTreePath.get(i)).equals(get(i)))) {
        isMatching = false;
      }
      i++;
    }
    return isMatching;
  }

  /**
   * Returns the same hash code for every CoreItemTreePath, since paths that
   * only share their common positions are equal.
   *
   * @return int The hash code.
   */
  public int hashCode() {
    return 0;
  }
}
