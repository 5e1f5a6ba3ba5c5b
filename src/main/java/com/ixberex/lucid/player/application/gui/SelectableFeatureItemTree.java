package com.ixberex.lucid.player.application.gui;

import com.ixberex.lucid.application.gui.AbstractItemTreeCellRenderer;
import com.ixberex.lucid.core.tree.CoreFeatureTree;
import com.ixberex.lucid.core.tree.CoreItemTreeModel;
import com.ixberex.lucid.player.application.PlayerManager;

/**
 * SelectableFeatureItemTree.java
 * 
 * A specialized search tree implementation that displays the CoreFeature instances contained within the
 * supplied CoreFeatureTree. The feature tree button renderer shows selection icons for each state
 * and value fields for each numeric feature.
 */
public class SelectableFeatureItemTree extends SearchableItemTree
{
  // data members
  private PlayerManager playManager;
  
  // buttons
  private ImageMediaIconTreeButton imageIconButton;
  private HtmlMediaIconTreeButton htmlIconButton;
  private SelectableFeatureItemTreeButton selectButton;

  // constructor
  public SelectableFeatureItemTree(PlayerManager d, CoreFeatureTree t, CoreItemTreeModel m)
  {
    super(d, t, m);
    playManager = d;
    setCellRenderer(new SelectableFeatureItemTreeCellRenderer(d, this));
    initButtons();
  }

  // alternate constructor (without an explicit tree model)
  public SelectableFeatureItemTree(PlayerManager d, CoreFeatureTree t)
  {
    super(d, t);
    playManager = d;
    setCellRenderer(new SelectableFeatureItemTreeCellRenderer(d, this));
    initButtons();
  }
  
  private void initButtons()
  {
    // buttons
    imageIconButton = new ImageMediaIconTreeButton(playManager, this);
    htmlIconButton = new HtmlMediaIconTreeButton(playManager, this);
    selectButton = new SelectableFeatureItemTreeButton(playManager, this);

    // add buttons to render
    AbstractItemTreeCellRenderer r = (AbstractItemTreeCellRenderer) this.getCellRenderer();
    r.addButton(selectButton);
    r.addButton(imageIconButton);
    r.addButton(htmlIconButton);
  }

  public String getSearchableComponentItemsName()
  {
    return "feature_state";
  }
}
