/*
 * Wraps CoreItemTreeModel so that children for which the subclass's isFiltered returns true vanish
 * from the view. Each structure query walks the raw children in order and skips hidden ones, so
 * raw and view indices differ. The fire and update methods translate raw indices to view indices
 * before notifying listeners.
 */
package com.ixberex.lucid.player.core.tree;

import com.ixberex.lucid.core.tree.CoreItemTreeModel;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;

import org.apache.log4j.Logger;

public abstract class FilteredItemTreeModel extends CoreItemTreeModel
{
	private static Logger logger = Logger.getLogger(FilteredItemTreeModel.class);
	protected int filterMode = 1;

	protected abstract boolean isFiltered(CoreItemTreeNode node);
	
	public FilteredItemTreeModel(CoreItemTreeNode root)
	{
		super(root);
	}

	/**
	 * Counts visible children up to the requested view index. With raw children A, B, C and B
	 * hidden, index 1 returns C, and an index past the last visible child returns null.
	 */
	public Object getChild(Object parent, int index)
	{
		CoreItemTreeNode item = (CoreItemTreeNode) parent;
		int viewIndex = -1;
		for (int i = 0; i < item.getChildCount(); ++i)
		{
			CoreItemTreeNode child = item.getChild(i);
			if (isFiltered(child))
			{
				continue;
			}
			++viewIndex;
			if (index == viewIndex)
			{
				return child;
			}
		}
		return null;
	}

	public int getChildCount(Object parent)
	{
		CoreItemTreeNode item = (CoreItemTreeNode) parent;
		int count = 0;
		for (int i = 0; i < item.getChildCount(); ++i)
		{
			CoreItemTreeNode child = item.getChild(i);
			if (isFiltered(child))
			{
				continue;
			}
			++count;
		}
		return count;
	}

	/**
	 * Matches with equals and returns the position among visible children, or -1 when the child is
	 * absent or hidden.
	 */
	public int getIndexOfChild(Object parent, Object child)
	{
		CoreItemTreeNode item = (CoreItemTreeNode) parent;
		int count = 0;
		int index = -1;
		for (int i = 0; i < item.getChildCount(); ++i)
		{
			CoreItemTreeNode node = item.getChild(i);
			if (isFiltered(node))
			{
				continue;
			}
			if (node.equals(child))
			{
				index = count;
				break;
			}
			++count;
		}
		return index;
	}

	/**
	 * Reports an insertion at the child's index among the visible children; a hidden child is
	 * not reported.
	 */
	public void fireNodeInserted(CoreItemTreeNode treeNode, int childIndex)
	{
		CoreItemTreeNode child = treeNode.getChild(childIndex);
		if (child != null && !isFiltered(child))
		{
			super.fireNodeInserted(treeNode, getIndexOfChild(treeNode, child));
		}
	}

	/**
	 * Reports a removal at the child's index among the visible children, read while the child is
	 * still attached; a hidden child is not reported.
	 */
	public void fireNodeRemoved(CoreItemTreeNode treeNode, int childIndex, Object removedChild)
	{
		if (!isFiltered((CoreItemTreeNode) removedChild))
		{
			super.fireNodeRemoved(treeNode, getIndexOfChild(treeNode, removedChild), removedChild);
		}
	}

	/**
	 * A null or hidden node produces no event.
	 */
	public void updateNode(CoreItemTreeNode node)
	{
		if (node != null)
		{
			if (isFiltered(node))
			{
				return;
			}
			fireNodeChanged(node);
		}
	}

	public void updateChildNode(CoreItemTreeNode current, int index)
	{
		if (current != null)
		{
			// Children of a hidden parent are not in the view, so no event is sent.
			if (isFiltered(current))
			{
				return;
			}
			CoreItemTreeNode child = current.getChild(index);
			if (child != null)
			{
				if (isFiltered(child))
				{
					return;
				}
				// translate the raw child index into the filtered view index
				index = getIndexOfChild(current, child);
				// For example, raw index 2 with one hidden earlier sibling becomes view index 1;
				// -1 means the child was not found, and nothing fires.
				if (index != -1)
				{
					fireNodesChanged(current, new int[] {index});
				}
			}
		}
	}
}
