package com.ixberex.lucid.player.application.gui;

import com.ixberex.application.laf.LookAndFeelNotificationListener;
import com.ixberex.lucid.application.gui.AbstractItemTree;
import com.ixberex.lucid.application.gui.AbstractItemTreeCellRenderer;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.core.tree.FeatureGalleryTreeNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;

/**
 * FeatureItemTreeCellRenderer.java
 * 
 * Cell renderer for the feature item tree; it follows changes to the item tree font. In gallery
 * mode the tree model puts one gallery node in place of a feature's states: that row shows the
 * states side by side, each with its first image, its checkbox and its name, and a click on one
 * acts as a click on that state's checkbox.
 */
public class FeatureItemTreeCellRenderer extends AbstractItemTreeCellRenderer
implements LookAndFeelNotificationListener
{
  private PlayerManager playManager;
  private JPanel galleryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 1));

  // constructor
  public FeatureItemTreeCellRenderer(PlayerManager d, FeatureItemTree jt)
  {
    super(jt);
    playManager = d;
    playManager.lookAndFeelManager.addListener("item_tree_font", this);
    textLabel.setFont(playManager.getItemTreeFont());
    galleryPanel.setOpaque(false);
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

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
      boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    if (!(value instanceof FeatureGalleryTreeNode))
      return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    galleryPanel.removeAll();
    CoreItemTreeNode feature = ((FeatureGalleryTreeNode) value).getParent();
    for (int i = 0; i < feature.getChildCount(); i++)
    {
      CoreItemTreeNode state = feature.getChild(i);
      boolean chosen = playManager.playerKey.getSelectedStateIds().get(state.getId().intValue());
      JPanel statePanel = new JPanel(new BorderLayout());
      statePanel.setOpaque(false);
      statePanel.add(new JLabel(getThumbnail(state), JLabel.CENTER), BorderLayout.CENTER);
      JLabel nameLabel = new JLabel(state.getName(), playManager.getLanguageIcon(
          chosen ? "selected_checkbox_icon" : "unselected_checkbox_icon"), JLabel.CENTER);
      nameLabel.setFont(playManager.getItemTreeFont());
      statePanel.add(nameLabel, BorderLayout.SOUTH);
      galleryPanel.add(statePanel);
    }
    return galleryPanel;
  }

  /**
   * The thumbnail of the state's first image, as the row's image button reads it, or the
   * missing-media icon.
   */
  private Icon getThumbnail(CoreItemTreeNode state)
  {
    for (int i = 0; i < itemButtons.size(); i++)
      if (itemButtons.get(i) instanceof ImageMediaIconTreeButton)
      {
        Icon thumbnail = ((ImageMediaIconTreeButton) itemButtons.get(i)).getThumbIcon(state);
        if (thumbnail != null)
          return thumbnail;
      }
    return playManager.getLanguageIcon("multimedia_missing_media_icon");
  }

  public void mouseClicked(AbstractItemTree tree, MouseEvent event)
  {
    CoreItemTreeNode node = tree.getSelectedLeadNode();
    if (!(node instanceof FeatureGalleryTreeNode))
    {
      super.mouseClicked(tree, event);
      return;
    }
    Rectangle bounds = tree.getPathBounds(tree.getLeadSelectionPath());
    Component cell = getTreeCellRendererComponent(tree, node, true, true, true, -1, true);
    cell.setBounds(bounds);
    cell.doLayout();
    int index = galleryPanel.getComponentZOrder(cell.getComponentAt(event.getX() - bounds.x, event.getY() - bounds.y));
    for (int i = 0; index >= 0 && i < itemButtons.size(); i++)
      if (itemButtons.get(i) instanceof FeatureItemTreeButton)
        ((FeatureItemTreeButton) itemButtons.get(i)).itemButtonClicked(node.getParent().getChild(index), event);
  }
}
