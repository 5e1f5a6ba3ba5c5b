/*
 * Adds a gallery mode to the feature list model. When it is on, a parent that passes isFeature,
 * reports uniform child type 2 and has a child with image media shows one FeatureGalleryTreeNode
 * in place of its real children. getChild, getChildCount and getIndexOfChild share that test so
 * the view stays consistent. updateNode and updateChild send changes for children folded into the
 * gallery to slot 0 of the parent. With the mode off, every override hands straight to the
 * superclass.
 */
package com.ixberex.lucid.player.core.tree;

import com.ixberex.lucid.core.media.MediaType;
import com.ixberex.lucid.core.tree.CoreFeatureTree;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.core.PlayerKey;

import org.apache.log4j.Logger;

public class FeatureListModel  extends FeatureItemListModel
{
	private static Logger logger = Logger.getLogger(FeatureListModel.class);
	/**
	 * Set through setGalleryMode and read by every override on each call; changing it fires no
	 * event here, so the caller must refresh the view itself.
	 */
	private boolean galleryMode = false;

	public FeatureListModel(PlayerKey playerKey, CoreFeatureTree featureTree)
	{
		super(playerKey, featureTree);
	}

	public void setGalleryMode(boolean galleryMode)
	{
		this.galleryMode = galleryMode;
	}

	public Object getChild(Object parent, int index)
	{
		if (!galleryMode)
		{
			return super.getChild(parent, index);
		}
		// The cast assumes every parent the view passes in is a CoreItemTreeNode.
		CoreItemTreeNode item = (CoreItemTreeNode) parent;

		if (!(isFeature(item) && (item.getUniformChildType() == 2)))
		{
			return super.getChild(parent, index);
		}		

		if (hasGalleryChildren(item))
		{
			if (index == 0)
			{
				// A new gallery node is built on each call rather than cached.
				return new FeatureGalleryTreeNode(item);
			}
			else
			{
				// Only slot 0 exists for a gallery parent, matching the count of 1 from
				// getChildCount.
				logger.debug("getChild(): unexpected state index: " + index);
				return null;
			}
		}
		return super.getChild(parent, index);
	}

	public int getChildCount(Object parent)
	{
		if (!galleryMode)
		{
			return super.getChildCount(parent);
		}
		CoreItemTreeNode item = (CoreItemTreeNode) parent;

		if (!(isFeature(item) && (item.getUniformChildType() == 2)))
		{
			return super.getChildCount(item);
		}		

		if (hasGalleryChildren(item))
		{
			return 1;
		}
		return super.getChildCount(item);
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		if (!galleryMode)
		{
			return super.getIndexOfChild(parent, child);
		}
		CoreItemTreeNode item = (CoreItemTreeNode) parent;		

		if (!(isFeature(item) && (item.getUniformChildType() == 2)))
		{
			return super.getIndexOfChild(parent, child);
		}
		
		if (hasGalleryChildren(item))
		{
			// Any child maps to 0 without being compared, because the gallery node is the parent's
			// only visible slot.
			return 0;
		}
		return super.getIndexOfChild(parent, child);  
	}

	public void updateNode(CoreItemTreeNode node)
	{
		if (!galleryMode)
		{
			super.updateNode(node);
		}
		else
		{
			if (node == null)
			{
				return;
			}

			if (isFiltered(node))
			{
				return;
			}	

			if (isGroup(node))
			{
				CoreItemTreeNode parent = node.getParent();
				if (parent != null)
				{
					// A group under a gallery parent is drawn inside the gallery node, so slot 0
					// of the parent is refreshed instead of the group itself; a group with no
					// parent fires nothing.
					if (isFeature(parent) && (parent.getUniformChildType() == 2) && hasGalleryChildren(parent))
					{
						fireNodesChanged(parent, new int[]{0});
					}
					else
					{
						super.updateNode(node);
					}
				}
			}
			else
			{
				super.updateNode(node);
			}
		}
	}

	public void updateChild(CoreItemTreeNode node, int index)
	{
		if (!galleryMode)
		{
			super.updateChild(node, index);
		}
		else
		{
			if (node == null)
			{
				return;
			}
			
			if (isFiltered(node))
			{
				return;
			}
			
			CoreItemTreeNode child = node.getChild(index);
			if (isFiltered(child))
			{
				return;
			}

			if (isGroup(child))
			{
				if (isFeature(node) && (node.getUniformChildType() == 2) && hasGalleryChildren(node))
				{
					fireNodesChanged(node, new int[]{0});
				}
				else
				{
					super.updateChild(node, index);
				}
			}
			else
			{
				super.updateChild(node, index);
			}
		}
	}

	protected boolean isFiltered(CoreItemTreeNode node)
	{
		if (!galleryMode)
		{
			return super.isFiltered(node);
		}
		// in gallery mode a node with id -1 is never filtered
		if (node.getId() == -1)
		{
			return false;
		}
		return super.isFiltered(node);
	}

	private boolean isGalleryNode(CoreItemTreeNode node)
	{
		return (node instanceof FeatureGalleryTreeNode);
	}

	protected CoreItemTreeNode[] buildPath(CoreItemTreeNode node)
	{
		if (!galleryMode)
		{
			return super.buildPath(node);
		}
		if (isGalleryNode(node))
		{
			// The gallery node is not a real child in the tree, so its path is built by hand as
			// root, its parent, then the node, a fixed depth of three.
			return new CoreItemTreeNode[] {root, node.getParent(), node};
		}
		return super.buildPath(node);
	}

	// true if any child has at least one entry of type 2
	private boolean hasGalleryChildren(CoreItemTreeNode item)
	{
		// Runs one media lookup per child until a match, and this repeats on every gallery-mode
		// structure query for a qualifying parent.
		for (int i = 0; i < item.getChildCount(); i++)
		{
			CoreItemTreeNode node = item.getChild(i);
			// Scans children in order and stops at the first one with image entries; a parent
			// with no children is never a gallery parent.
			if (playerKey.mediaManager.getMediaDetailsList(node.getId(), MediaType.IMAGE).size() > 0)
			{
				return true;
			}
		}
		return false;	
	}	
}
