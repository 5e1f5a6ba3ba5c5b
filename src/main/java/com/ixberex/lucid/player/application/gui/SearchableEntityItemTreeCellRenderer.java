package com.ixberex.lucid.player.application.gui;

import com.ixberex.lucid.application.gui.AbstractItemTreeCellRenderer;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.Image;

/**
 * Cell renderer for the entity item tree.
 */
public class SearchableEntityItemTreeCellRenderer extends AbstractItemTreeCellRenderer
{
  // constructor
  public SearchableEntityItemTreeCellRenderer(PlayerManager d, SearchableEntityItemTree jt)
  {
    super(jt);
  }

  // method: getImageToDisplay
  // purpose: no image is displayed for entity tree nodes
  public Image getImageToDisplay(CoreItemTreeNode node)
  {
    return null;
  }
}
