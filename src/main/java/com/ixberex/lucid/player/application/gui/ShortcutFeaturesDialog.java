/*
 * Shows the shortcut features in a dialog, as a FeatureItemTree over the given tree and model,
 * placed in an ItemTreePane that fills the content pane. Title and pane labels come from the
 * manager's language strings. Each time the dialog is shown, the tree is refreshed and its first
 * row is selected and scrolled into view. dispose clears the tree references.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.application.gui.EscKeySmartJDialog;
import com.ixberex.lucid.application.gui.ItemTreePane;
import com.ixberex.lucid.core.tree.CoreFeatureTree;
import com.ixberex.lucid.core.tree.CoreItemTreeModel;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;

public class ShortcutFeaturesDialog extends EscKeySmartJDialog
{
	private PlayerManager playManager;
	
	private CoreFeatureTree shortcutTree;
	private CoreItemTreeModel shortcutTreeModel;
	
	private FeatureItemTree shortcutItemTree;
	private ItemTreePane shortcutTreePane;
	
	public ShortcutFeaturesDialog(PlayerManager inPlayManager, CoreFeatureTree featureTree, CoreItemTreeModel featureModel)
	{		
		super (inPlayManager, 400, 300);
		playManager = inPlayManager;
		
		shortcutTree = featureTree;
		shortcutTreeModel = featureModel;
		
		buildTreePane();
		
		setMinimumSize(100, 100);
		setTitle(playManager.getLanguageString("shortcut_features_dialog_title"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
	
	private void buildTreePane()
	{
		shortcutItemTree = new FeatureItemTree(playManager, shortcutTree, shortcutTreeModel);
		shortcutItemTree.expandAll();

		shortcutTreePane = new ItemTreePane(shortcutItemTree, playManager.getLanguageString("Shortcut_Features"), playManager.getLanguageIcon("feature_icon"));
		
		//--build the entire layout
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(shortcutTreePane, BorderLayout.CENTER);
	}
	
	public void doCancelAction()
	{
		// Sending WINDOW_CLOSING instead of calling dispose directly lets the DISPOSE_ON_CLOSE
		// operation and any window listeners handle the cancel.
		dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}
	
	public void dispose()
	{
		shortcutItemTree = null;
		shortcutTreePane = null;
		
		super.dispose();
	}
	
	public void setVisible(boolean makeVisible)
	{
		//refresh the tree and select its first row
		if (makeVisible && shortcutItemTree != null)
		{	
			// Refreshing happens before super.setVisible, so the first row selected is from the
			// current tree contents.
			shortcutItemTree.refreshTree(true);
			shortcutItemTree.setSelectionRow(0);
			shortcutItemTree.scrollRowToVisible(0);
		}

		super.setVisible(makeVisible);
	}
}
