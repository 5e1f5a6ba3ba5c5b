package com.ixberex.lucid.player.application.gui;

import com.ixberex.lucid.application.gui.AbstractItemTreeCellRenderer;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.Image;

/**
 * SelectableFeatureItemTreeCellRenderer.java
 * 
 * Cell renderer for the selectable feature item tree.
 */
public class SelectableFeatureItemTreeCellRenderer extends AbstractItemTreeCellRenderer
{
  // constructor
  public SelectableFeatureItemTreeCellRenderer(PlayerManager d, SelectableFeatureItemTree jt)
  {
    super(jt);
  }

  public Image getImageToDisplay(CoreItemTreeNode node)
  {
    return null;
  }
}
