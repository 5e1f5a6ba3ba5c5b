/*
 * Reloads four item trees after clearing both image caches: active entities, active features,
 * discarded entities and chosen features. For each tree the selection paths are saved, the tree is
 * refreshed with true, and the saved paths are put back, so a refresh keeps what the user had
 * selected.
 */
package com.ixberex.lucid.player.application.actions;

import com.ixberex.lucid.application.gui.ImageCache;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.gui.image.ImageLoader;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

/**
 * Refresh all trees with showing values
 */
@SuppressWarnings("serial")
public class RefreshItemTreesAction extends PlayerApplicationAction {
	
	public RefreshItemTreesAction(PlayerManager manager) {
		super(manager, "refresh_item_trees");
	}
	
	public void actionPerformed(ActionEvent e) {
		try {
			playManager.setMainVisible(true);
			// Cached images are dropped so refreshed trees load images anew: the trees' thumbnails
			// and the image viewer's.
			ImageLoader.getInstance(playManager).clear();
			ImageCache.getInstance().clear();
			// Each tree's paths are read before its refreshTree and set again after it. When
			// nothing is selected the saved value stays null and the restore step is skipped for
			// that tree.
			TreePath[] selTreePaths = null;
			
			selTreePaths = playManager.getActiveEntityTree().getSelectionPaths();
			playManager.getActiveEntityTree().refreshTree(true);
			if (selTreePaths != null) {
				playManager.getActiveEntityTree().getSelectionModel().setSelectionPaths(selTreePaths);
			}

			selTreePaths = playManager.getActiveFeatureTree().getSelectionPaths();
			playManager.getActiveFeatureTree().refreshTree(true);
			if (selTreePaths != null) {
				playManager.getActiveFeatureTree().getSelectionModel().setSelectionPaths(selTreePaths);
			}

			selTreePaths = playManager.getDiscardedEntityTree().getSelectionPaths();
			playManager.getDiscardedEntityTree().refreshTree(true);
			if (selTreePaths != null) {
				playManager.getDiscardedEntityTree().getSelectionModel().setSelectionPaths(selTreePaths);
			}

			selTreePaths = playManager.getChosenFeatureTree().getSelectionPaths();
			playManager.getChosenFeatureTree().refreshTree(true);
			if (selTreePaths != null) {
				playManager.getChosenFeatureTree().getSelectionModel().setSelectionPaths(selTreePaths);
			}
			
		} catch(Exception ex) {
			// An exception here stops the trees not yet refreshed from being reloaded; it is
			// printed, and the finally block still resets setMainVisible.
			ex.printStackTrace();
		
		} finally {
			playManager.setMainVisible(false);
		}
	}
}
