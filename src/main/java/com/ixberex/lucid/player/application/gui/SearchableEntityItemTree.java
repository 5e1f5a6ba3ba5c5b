package com.ixberex.lucid.player.application.gui;

import com.ixberex.lucid.application.gui.AbstractItemTreeCellRenderer;
import com.ixberex.lucid.core.tree.CoreEntityTree;
import com.ixberex.lucid.core.tree.CoreItemTreeModel;
import com.ixberex.lucid.player.application.PlayerManager;

/**
 *
 *     A specialized search tree implementation that displays the CoreEntity instances contained within
 *     the supplied CoreEntityTree.  The entity tree renderer shows image and html media
 *     icon buttons for the entity tree nodes.
 */
public class SearchableEntityItemTree extends SearchableItemTree
{
  // data members
  private PlayerManager playManager;

  // buttons
  private ImageMediaIconTreeButton imageIconButton;
  private HtmlMediaIconTreeButton htmlIconButton;

  // constructor
  public SearchableEntityItemTree(PlayerManager d, CoreEntityTree t, CoreItemTreeModel m)
  {
    super(d, t, m);
    playManager = d;
    setCellRenderer(new SearchableEntityItemTreeCellRenderer(d, this));
    initButtons();
  }

  // return text identifying the types of objects containd within this tree.
  public String getSearchableComponentItemsName()
  {
    return "entity";
  }

  // method: initButtons
  // purpose: instantiates button instances
  private void initButtons()
  {
    // buttons
    imageIconButton = new ImageMediaIconTreeButton(playManager, this);
    htmlIconButton = new HtmlMediaIconTreeButton(playManager, this);

    // add buttons to render
    AbstractItemTreeCellRenderer r = (AbstractItemTreeCellRenderer) this.getCellRenderer();
    r.addButton(imageIconButton);
    r.addButton(htmlIconButton);
  }
}
