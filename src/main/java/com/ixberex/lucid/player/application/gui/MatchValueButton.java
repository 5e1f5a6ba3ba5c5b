/*
 * Shows an item's match score as a percentage label in a tree row, only while the player key's
 * feature sort mode is 1. updateItemButton first hides the component and shows it again only for a
 * non-null node in that mode, so in any other mode, or for a null node, it stays hidden. The score
 * is looked up by item id in the key's score map, and an item with no entry shows 0%.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.lucid.application.gui.AbstractItemTree;
import com.ixberex.lucid.application.gui.AbstractItemTreeButton;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

//==================================================================================

public class MatchValueButton
				extends AbstractItemTreeButton
{
	//------------------------------------------------------------------------------
	private static Logger logger = Logger.getLogger(MainPanel.class);

	private PlayerManager playManager = null;

	private JLabel matchValueLabel = null;

	//------------------------------------------------------------------------------

	public MatchValueButton(PlayerManager playManager, AbstractItemTree tree)
	{
		super(playManager, tree);
		this.playManager = playManager;
		initLayout();
	}

	//------------------------------------------------------------------------------

	private void initLayout()
	{
		matchValueLabel = new JLabel();
		
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(1, 1, 1, 1));
		add(matchValueLabel, BorderLayout.CENTER);
	}

	//------------------------------------------------------------------------------

	public boolean acceptItemButtonClicks()
	{
		// Returns false, so the button reports that it does not take clicks; itemButtonClicked
		// below only logs.
		return false;
	}

	//------------------------------------------------------------------------------

	public void updateItemButton(CoreItemTreeNode itemNode)
	{
		// Hiding first means every path that does not reach setVisible(true) below leaves the
		// label hidden.
		setVisible(false);

		if(itemNode == null)
		{
			logger.error("updateItemButton(): null itemNode");
		}
		else
		{
			if(playManager.playerKey.getFeatureSortMode() == 1)
			{
				// Get the match score value. The displayed value is the
				// match score value mapped to a 0 to 100 range.

				double matchValue = getMatchValue(
												playManager.playerKey.getScoreMap(),
												itemNode.getItem());

				// The score is scaled by 100 and truncated by the int cast, so 0.857 gives 85 and
				// the text "85% ".
				matchValueLabel.setText(Integer.toString((int) (matchValue * 100.0)) + "% ");
				// The font is reapplied on each update from the manager's item-tree font.
				matchValueLabel.setFont(playManager.getItemTreeFont());

				setVisible(true);
			}
		}
	}

	//------------------------------------------------------------------------------

	private double getMatchValue(Map matchValues, CoreItem categoryItem)
	{
		// Map values are cast to Double; an id with no entry gives null, which becomes 0.0.
		Double itemMatchValue = (Double)matchValues.get(categoryItem.getId());

		if(itemMatchValue != null)
			return itemMatchValue.doubleValue();
		else
			return 0.0;		// No match

	}

	//------------------------------------------------------------------------------

	public void itemButtonClicked(CoreItemTreeNode itemNode, MouseEvent event)
	{
		logger.debug("itemButtonClicked(): not implemented.");
	}
}
