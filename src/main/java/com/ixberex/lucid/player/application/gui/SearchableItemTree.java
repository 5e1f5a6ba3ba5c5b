/*
 * Provides a single-selection item tree that can be searched with a regular expression and that
 * publishes its focus and selection to shared application state. Both constructors store the
 * manager and tree definition and then call configureTree, which registers for "item_tree_font"
 * look-and-feel notifications and sizes rows from that font. doSearch walks nodes forward or
 * backward through findNode and selects the first match. setSelectedLeadNode then posts the
 * selected node's item to the "selected_item" state, and focusGained puts this tree into
 * "selected_tree_state".
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.application.context.AppState;
import com.ixberex.application.gui.SearchableComponent;
import com.ixberex.application.laf.LookAndFeelNotificationListener;
import com.ixberex.lucid.application.gui.AbstractItemTree;
import com.ixberex.lucid.core.tree.CoreItemTree;
import com.ixberex.lucid.core.tree.CoreItemTreeModel;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.core.util.StringUtils;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.FocusEvent;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeSelectionModel;

/**
 * Searchable implementation of the item tree
 */
public abstract class SearchableItemTree extends AbstractItemTree implements SearchableComponent, LookAndFeelNotificationListener
{
	private PlayerManager playManager;

	/**
	 * The key's item tree that this tree shows.
	 */
	private CoreItemTree treeDefinition;

	public CoreItemTree getTreeDefinition()
	{
		return treeDefinition;
	}

	/**
	 * As in the other constructor, the fields are assigned before configureTree because
	 * getDefaultRowHeight reads playManager.
	 */
	public SearchableItemTree(PlayerManager inPlayManager, CoreItemTree iTree, CoreItemTreeModel iModel) 
	{
		super(inPlayManager, iModel, iTree.getRootNode());
		playManager = inPlayManager;
		treeDefinition = iTree;
		
		setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		configureTree();
	}
	
	/**
	 * This constructor sets playManager before configureTree, which reads it through
	 * getDefaultRowHeight.
	 */
	public SearchableItemTree(PlayerManager playManager, CoreItemTree iTree) 
	{
		super (playManager, iTree.getRootNode());
		this.playManager = playManager;
		treeDefinition = iTree;
		
		setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		configureTree();
	}
	
	private void configureTree()
	{
		appManager.lookAndFeelManager.addListener("item_tree_font", this);

		setRowHeight(getDefaultRowHeight());
	}
		
	/**
	 * A selection that is the root itself counts as no selection, so the root alone never enables
	 * search.
	 */
	public boolean canSearch()
	{
		//can search if there are objects in the results
		//tree and one is selected
		if (getRoot().getChildCount() > 0)
		{
			CoreItemTreeNode selectedNode = getSelectedLeadNode();

			if (selectedNode != null && selectedNode != getRoot()) 
				return true;
		}
		
		return false;
	}
	
	/**
	 * fromBeginning chooses the direction, with true meaning forward. wrapSearch starts from the
	 * first or last child of the root instead of the selected node. For example, false and false
	 * search backward from the node before the selection. When nothing matches, the selection is
	 * left unchanged.
	 */
	public boolean doSearch(Pattern searchPattern, boolean fromBeginning, boolean wrapSearch)
	{
		CoreItemTreeNode findNode = null;
		if (fromBeginning)
		{
			if (wrapSearch)
				findNode = findNode(searchPattern, null, true);
			else
				findNode = findNode(searchPattern, getSelectedLeadNode(), true);
		}
		else
		{
			if (wrapSearch)
				findNode = findNode(searchPattern, null, false);
			else
				findNode = findNode(searchPattern, getSelectedLeadNode(), false);
		}	
		if (findNode != null)
		{
			setSelectedLeadNode(findNode);
	
			//is the node visible?
			if (isNodeVisible(findNode) == false)
				scrollNodeToVisible(findNode);
			
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * A null startNode starts at the root's first child (forward) or last child (backward).
	 * Otherwise the walk starts at the node after or before startNode, so startNode itself is
	 * never tested. The walk ends on null, on reaching the root, or on a match.
	 */
	private CoreItemTreeNode findNode(Pattern searchPattern, CoreItemTreeNode startNode, boolean searchForward)
	{
		CoreItemTreeNode iterator = null;
				
		if (searchForward)
		{
			if (startNode == null)
				iterator = getRoot().getChild(0);
			else
				iterator = startNode.getNextNode();
		}	
		else
		{
			if (startNode == null)
				iterator = getRoot().getChild(getRoot().getChildCount() - 1);
			else
				iterator = startNode.getPreviousNode();
		}
		boolean nodeFound = false;
		
		while (!nodeFound 
				&& iterator != null 
				&& iterator != getRoot())
		{
			// Text has its angle-bracketed parts removed before matching, and find() accepts a match
			// anywhere in the text, not just the whole text.
			nodeFound = searchPattern.matcher(StringUtils.removeAngleBracketed(iterator.getName())).find();
						
			// The iterator advances only on a miss, so after the loop it rests on the matching
			// node.
			if (!nodeFound)
			{
				if(searchForward)
					iterator = iterator.getNextNode();
				else
					iterator = iterator.getPreviousNode();
			}
		}
			
		if (nodeFound)
			return iterator;
		else
			return null;
	}
	
	/**
	 * Gaining focus makes this tree the value of the selected tree state
	 */
	public void focusGained(FocusEvent fEvent)
	{
		// Temporary focus gains are ignored. updateValue is skipped when the state already holds
		// this tree.
		if (fEvent.getID() == FocusEvent.FOCUS_GAINED && fEvent.isTemporary() == false)
		{
			AppState selectedTreeState = appManager.stateManager.getState("selected_tree_state");
			if (selectedTreeState.getValue() != this)
				selectedTreeState.updateValue(this);
		}
	}
	
	public void setSelectedLeadNode(CoreItemTreeNode m, boolean extendSelect)
	{
		super.setSelectedLeadNode(m, extendSelect);

		// The lead node is read in a later event-thread task, so the item published is whatever is
		// selected once the current event finishes. A root or empty selection leaves
		// "selected_item" unchanged.
		SwingUtilities.invokeLater(
				new Runnable()
				{
					public void run()
					{
						CoreItemTreeNode selectedNode = getSelectedLeadNode();
						if (selectedNode != null && selectedNode != getRoot())
						{
							AppState currentItemState = appManager.stateManager.getState("selected_item"); 
							currentItemState.setValue(selectedNode.getItem());
						}						
					}
				}
		);
	}
	
	public void receiveLookAndFeelNotification(String key, Object newValue)
	{
		// matches treats the key as a regex, but this pattern has no special characters, so it
		// only accepts exactly "item_tree_font".
		if (key.matches("item_tree_font"))
		{	
			setRowHeight(getDefaultRowHeight());
			if (isVisible())
			{		
				SwingUtilities.invokeLater(
						new Runnable() 
						{
							public void run() 
							{
								refreshTree(true);
							}					
						}
					);
			}
		}
	}

	/**
	 * Row height is the item tree font's line height plus 2 pixels, with DEFAULT_ROW_HEIGHT as the
	 * floor. For example, a font height of 20 gives 22 when 22 exceeds DEFAULT_ROW_HEIGHT, and
	 * otherwise gives DEFAULT_ROW_HEIGHT.
	 */
	protected int getDefaultRowHeight()
	{
		int appFontHeight = getFontMetrics(playManager.getItemTreeFont()).getHeight();
		
		if (appFontHeight + 2 <= DEFAULT_ROW_HEIGHT)
			return DEFAULT_ROW_HEIGHT;
		else
			return appFontHeight + 2;
	}
}
