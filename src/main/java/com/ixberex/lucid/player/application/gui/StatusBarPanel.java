/*
 * Displays the slash-joined name path of the lead node selected in whichever searchable tree last
 * took focus. It shows this in a single label with a lowered bevel border. It listens to the
 * "selected_item" and "selected_tree_state" states and caches the latest value of each. After
 * either notification it rebuilds the text from the cached tree's lead node. Blank text is
 * replaced by a tab.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.application.context.AppState;
import com.ixberex.application.context.AppStateNotificationListener;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.core.util.StringUtils;
import com.ixberex.lucid.core.util.TreePathUtils;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;

public class StatusBarPanel extends JPanel implements AppStateNotificationListener
{
	private JLabel textLabel;
	private PlayerManager playManager;
	private CoreItem selectedItem;
	private SearchableItemTree selectedTree;
	
	public StatusBarPanel(PlayerManager inPlayManager)
	{
		playManager = inPlayManager;
		
		buildLayout();
		registerStateListeners();
	}
	
	private void buildLayout()
	{
		textLabel = new JLabel();
		
		textLabel.setText("\t");
		
		setBorder(new CompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), 
                BorderFactory.createEmptyBorder(2,2,2,2)));
		setLayout(new BorderLayout());
		add(textLabel, BorderLayout.CENTER);
	}
	
	private void registerStateListeners()
	{
		playManager.stateManager.addListener("selected_item", this);
		playManager.stateManager.addListener("selected_tree_state", this);
	}

	public void receiveAppStateNotification(AppState newState)
	{
		if (newState.isStateNamed("selected_item"))
			selectedItem = (CoreItem)newState.getValue();
		
		else if (newState.isStateNamed("selected_tree_state"))
			selectedTree = (SearchableItemTree)newState.getValue();
		
		// The text is built from the tree's lead node, not from selectedItem. With no cached tree
		// or no selection, the previous text stays.
		if (selectedTree != null && selectedTree.getSelectedLeadNode() != null)
			updateStatusText(selectedTree.getSelectedLeadNode());
	}
	
	private void updateStatusText(CoreItemTreeNode selectedNode)
	{
		String [] path = TreePathUtils.getNamePath(selectedNode);
		
		// An empty name path falls back to a tab, the same placeholder setText uses for blank
		// text.
		if (path.length > 0)
		{
			setText(joinPath(path));
		}
		else
			setText("\t");
	}
	
	public String getText()
	{
		return textLabel.getText();
	}
	
	public void setText(String newText)
	{
		// Blank text becomes a single tab, which is also the label's initial text.
		if (!StringUtils.isNotBlank(newText))
			newText = "\t";
		
		textLabel.setText(newText);
	}
	
	/**
	 * Names are joined with "/" between them and none trailing. For example,
	 * {"Root","Child","Leaf"} gives "Root/Child/Leaf", and a single name gives just that name.
	 */
	private String joinPath(String [] path)
	{
		StringBuffer joinedPath = new StringBuffer();
		
		for (int i = 0; i < path.length; i ++)
		{
			joinedPath.append(path[i]);

			if ((i + 1) < path.length)
				joinedPath.append("/");
		}
		
		return joinedPath.toString();
	}
}
