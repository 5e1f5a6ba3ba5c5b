package com.ixberex.lucid.player.application.gui.filters;

import com.ixberex.CBITException;
import com.ixberex.lucid.application.gui.AbstractItemTreeNode;
import com.ixberex.lucid.application.gui.LookAndFeelItemTreeCellRenderer;
import com.ixberex.lucid.core.CoreFilter;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.Image;

public class FilterItemTreeCellRenderer extends LookAndFeelItemTreeCellRenderer {

  private Image allFiltersImage = appManager.getLanguageIcon("FilterItemTreeCellRenderer_all_filters_icon").getImage() ;
  private Image entityImage = appManager.getLanguageIcon("entity_icon").getImage() ;
  private Image featureImage = appManager.getLanguageIcon("feature_icon").getImage() ;

/**
 * FilterItemTreeCellRenderer Constructor.
 *
 * @param playManager PlayerManager instance.
 * @throws CBITException
 */
  public FilterItemTreeCellRenderer(PlayerManager playManager) throws CBITException{
    super(playManager) ;

  }

/**
 * Gets the main image that will be used for the specified node depending
 * on the filter type of the node's item.
 *
 * @param node For which to fetch an image.
 * @param isExpanded Flag specifying whether the tree position is expanded.
 * @return Image that is used.
 */
  public Image getImageToDisplay(AbstractItemTreeNode node, boolean isExpanded){
    CoreFilter filterDisplayItem = (CoreFilter)node.getItem() ;
    byte itemtype = filterDisplayItem.getFilterType() ;

    // 1 = feature filter, 0 = entity filter.
    if (itemtype == 1)
      return featureImage ;
    else if (itemtype == 0)
      return entityImage ;
    else
      return allFiltersImage ;

  }

}
