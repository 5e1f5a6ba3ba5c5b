/*
 * Adds the same gallery mode to the feature tree model, keyed on category nodes (type 1). A
 * category whose uniform child type is 2 and which has a child with image media shows a single
 * FeatureGalleryTreeNode as its only child. The three structure queries share that test.
 * updateNode and updateChildNode send changes for item nodes (type 2) under such a category to
 * slot 0 of the category. With the mode off, the overrides mostly hand off to the superclass.
 */
package com.ixberex.lucid.player.core.tree;

import com.ixberex.lucid.core.media.MediaType;
import com.ixberex.lucid.core.tree.CoreFeatureTree;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.core.PlayerKey;

import org.apache.log4j.Logger;

public class FeatureTreeModel extends FeatureItemTreeModel
{
	private static Logger logger = Logger.getLogger(FeatureTreeModel.class);
	private boolean galleryMode = false;

	public FeatureTreeModel(PlayerKey playerKey, CoreFeatureTree featureTree)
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
		CoreItemTreeNode item = (CoreItemTreeNode) parent;
		if (!(isCategory(item) && (item.getUniformChildType() == 2)))
		{
			return super.getChild(parent, index);
		}		

		if (hasGalleryChildren(item))
		{
			if (index == 0)
			{
				// Built fresh on each call; index 0 is the only valid slot because getChildCount
				// reports 1.
				return new FeatureGalleryTreeNode(item);
			}
			else
			{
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
		if (!(isCategory(item) && (item.getUniformChildType() == 2)))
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
		if (!(isCategory(item) && (item.getUniformChildType() == 2)))
		{
			return super.getIndexOfChild(parent, child);
		}		

		if (hasGalleryChildren(item))
		{
			// Any child maps to slot 0, matching the one-child view.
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

			if (isItem(node))
			{
				CoreItemTreeNode parent = node.getParent();
				if (parent != null)
				{
					// The item is drawn inside the gallery node, so the category's slot 0 is
					// refreshed instead; an item with no parent fires nothing.
					if (isCategory(parent) && (parent.getUniformChildType() == 2) && hasGalleryChildren(parent))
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

	public void updateChildNode(CoreItemTreeNode current, int index)
	{
		// The child is read and its filter checked before the mode test, so a hidden child is
		// ignored in both modes.
		CoreItemTreeNode child = current.getChild(index);
		if (isFiltered(child))
		{
			return;
		}
		if (!galleryMode)
		{
			super.updateChildNode(current, index);
		}
		else
		{			
			if (isItem(child))
			{
				if (isCategory(current) && (current.getUniformChildType() == 2) && hasGalleryChildren(current))
				{
					// Same redirection as updateNode: an item child of a gallery category is
					// refreshed through slot 0.
					fireNodesChanged(current, new int[]{0});
				}
				else
				{
					super.updateChildNode(current, index);
				}
			}
			else
			{
				super.updateChildNode(current, index);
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

	private boolean isCategory(CoreItemTreeNode item)
	{
		return (item.getType() == 1);
	}

	private boolean isItem(CoreItemTreeNode item)
	{
		return (item.getType() == 2);
	}

	// true if any child has at least one image entry
	private boolean hasGalleryChildren(CoreItemTreeNode item)
	{
		// Stops at the first child with image media; a category with no children never becomes a
		// gallery.
		for (int i = 0; i < item.getChildCount(); i++)
		{
			CoreItemTreeNode node = item.getChild(i);
			if (playerKey.mediaManager.getMediaDetailsList(node.getId(), MediaType.IMAGE).size() > 0)
			{
				return true;
			}
		}
		return false;	
	}	
}
