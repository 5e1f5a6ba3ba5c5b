/*
 * Leaf node hung under a feature to stand for that feature's gallery. It is named after the
 * feature plus " Gallery", carries id -1, reports the feature as its parent and sits one level
 * below it.
 */
package com.ixberex.lucid.player.core.tree;

import com.ixberex.lucid.core.CoreState;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;

/**
 * Tree node standing for the gallery of a feature node.
 */
public class FeatureGalleryTreeNode
    extends CoreItemTreeNode {

  private CoreItemTreeNode feature;

  public FeatureGalleryTreeNode(CoreItemTreeNode feature) {
    super(new CoreState(feature.getName() + " Gallery", -1L));
    this.feature = feature;
  }

  public CoreItemTreeNode getParent() {
    return feature;
  }

  public int getDepth() {
    return (getParent().getDepth() + 1);
  }

  public boolean isLeaf() {
    return true;
  }

  public boolean isGallery() {
    return true;
  }

}
