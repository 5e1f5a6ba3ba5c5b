package com.ixberex.lucid.player.application.gui;

import com.ixberex.lucid.core.tree.CoreEntityTree;
import com.ixberex.lucid.core.tree.CoreItemTreeModel;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.application.PlayerManager;

import javax.swing.tree.TreePath;

/**
 * Entity List tree presents the list tree for the entity instance entries
 */
public class SearchableEntityListTree extends SearchableEntityItemTree
{
  // constructor
  public SearchableEntityListTree(PlayerManager d, CoreEntityTree t, CoreItemTreeModel m)
  {
    super(d, t, m);
    setRenderMode(1);
  }

  // do nothing
  public void expandAll()
  {
  }

  // do nothing
  public void collapseAll()
  {
  }

  // method: getTreePath
  // purpose: returns the tree path with either one or two path
  // nodes depending on whether the tree node is the root node (1 node)
  // or not the root node (two nodes)
  protected TreePath getTreePath(CoreItemTreeNode node)
  {
    if (node.equals(getRoot()))
    {
      return new TreePath(node.getPath());
    }
    else
    {
      return new TreePath(new CoreItemTreeNode [] {getRoot(), node});
    }
  }
}
