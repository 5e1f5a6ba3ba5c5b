package com.ixberex.lucid.player.application.gui;

import com.ixberex.application.laf.LookAndFeelNotificationListener;
import com.ixberex.lucid.application.gui.AbstractItemTreeCellRenderer;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.application.PlayerManager;

import javax.swing.ImageIcon;

/**
 * FeatureItemTreeCellRenderer.java
 * 
 * Cell renderer for the feature item tree; it follows changes to the item tree font.
 */
public class FeatureItemTreeCellRenderer extends AbstractItemTreeCellRenderer
implements LookAndFeelNotificationListener
{
  private PlayerManager playManager;

  // constructor
  public FeatureItemTreeCellRenderer(PlayerManager d, FeatureItemTree jt)
  {
    super(jt);
    playManager = d;
    playManager.lookAndFeelManager.addListener("item_tree_font", this);
  }

  public void receiveLookAndFeelNotification(String key, Object value)
  {
    if (key.equals("item_tree_font"))
      textLabel.setFont(playManager.getItemTreeFont());
  }

  public ImageIcon getImageIconToDisplay(CoreItemTreeNode node)
  {
    return null;
  }
}
