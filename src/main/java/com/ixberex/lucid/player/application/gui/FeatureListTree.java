package com.ixberex.lucid.player.application.gui;

import com.ixberex.lucid.core.CoreState;
import com.ixberex.lucid.core.tree.CoreFeatureTree;
import com.ixberex.lucid.core.tree.CoreItemTreeModel;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.application.PlayerManager;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Implementation of tree interface with a list like flat interface
 * 
 * <br>Features are listed directly below the root node, and states directly below their feature.
 */
public class FeatureListTree extends FeatureItemTree
{
  // constructor
  public FeatureListTree(PlayerManager d, CoreFeatureTree t, CoreItemTreeModel m)
  {
    super(d, t, m);
    setRenderMode(1);
    expandPath(getTreePath(getRoot()));
  }

  // method: expandAll
  // purpose: overrides the more conventional implementation to operate on all nodes during expand,
  // rather than only those within the current selected refinement node
  public void expandAll()
  {
    CoreItemTreeNode lead = getSelectedLeadNode();
    CoreItemTreeModel m = (CoreItemTreeModel) getModel();
    
    if ((lead == null || lead == getRoot()) && m.getChildCount(getRoot()) > 0)
    {
      CoreItemTreeNode child = (CoreItemTreeNode) m.getChild(getRoot(), 0);
      setSelectedLeadNode(child);
      if (!isNodeVisible(child))
        scrollNodeToVisible(child);
    }

    // expand all subtrees of root node
    SwingUtilities.invokeLater
    (
      new Runnable()
      {
        public void run()
        {
          setSubtreeExpanded(getTreePath(getRoot()), true);
        }
      }
    );
  }

  // method: collapseAll
  // purpose: overrides the more conventional implementation to operate on all nodes during collapse,
  // rather than only those within the current selected refinement node
  public void collapseAll()
  { 
    // if a state is selected, move the selection to its feature
    CoreItemTreeNode lead = getSelectedLeadNode();
    if (lead != null && lead.getItem() instanceof CoreState)
    {
      CoreItemTreeNode parentLead = lead.getParent();       // get parent feature node

      // select the parent node
      setSelectedLeadNode(parentLead);
      if (!isNodeVisible(parentLead))
        scrollNodeToVisible(parentLead);
    }

    // collapse all subtrees of root node
    SwingUtilities.invokeLater
    (
      new Runnable()
      {
        public void run()
        {
          setSubtreeExpanded(getTreePath(getRoot()), false);
        }
      }
    );
  }

  // method: setSubtreeExpanded
  // purpose: recursively sets the entire subtree to be expanded or collapsed (at once)
  private void setSubtreeExpanded(TreePath path, boolean expand)
  {
    CoreItemTreeNode selectedNode = (CoreItemTreeNode) path.getLastPathComponent();
    CoreItemTreeModel m = (CoreItemTreeModel) getModel();
    
    for (int i = 0;  i < m.getChildCount(selectedNode); ++i)
    {
      CoreItemTreeNode tmpNode = (CoreItemTreeNode) (m.getChild(selectedNode, i));
      if (tmpNode != null)
        setSubtreeExpanded(getTreePath(tmpNode), expand);
    }

    if (expand)
      expandPath(path);
    else if (path.getParentPath() != null) 
      collapsePath(path);
  }

  // method: getTreePath
  // purpose: returns the tree path with one, two or three path nodes
  // depending on whether the tree node is the root node (1 node),
  // a state node (3 nodes) or another node (2 nodes)
  protected TreePath getTreePath(CoreItemTreeNode node)
  {
    if (node.equals(getRoot()))
      return new TreePath(node.getPath());    
    else
    { 
      if (node.getType() == 2)
        return new TreePath(new CoreItemTreeNode [] {
          getRoot(), node.getParent(), node });
      else
        return new TreePath(new CoreItemTreeNode [] {
          getRoot(), node});
    }
  }
}
