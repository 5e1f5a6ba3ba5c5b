package com.ixberex.lucid.player.application.tasks;

import com.ixberex.application.ErrorManager;
import com.ixberex.application.task.SwingTask;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.gui.image.ImageLoader;

import java.net.URL;
import java.util.BitSet;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Swing Task to open a key from a given URL
 * 
 */
public class OpenKeyTask extends SwingTask {

	/**
	 * A reference to a PlayerManager object
	 */
	private PlayerManager playerManager;

	/**
	 * The URL of the new Key to be opened
	 */
	private URL keyUrl;

	/**
	 * Constructor for the OpenKeyTask class
	 * 
	 * @param playerManager
	 *            A reference to a PlayerManager object
	 * @param keyUrl
	 *            The URL of the new Key to be opened
	 */
	public OpenKeyTask(PlayerManager playerManager, URL keyUrl) {
		super(playerManager, playerManager.getLanguageString2("open_key_action"));
		this.playerManager = playerManager;
		this.keyUrl = keyUrl;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixberex.application.task.SwingTask#loadKey()
	 */
	public Object loadKey() {
		return new Object() {
			/*
			 * This performs the actual work for this SwingTask
			 */
			{
				try {
					playerManager.playerKey.closeKey();
					playerManager.resetViews();
					playerManager.getContentsTree().refreshTree();
					playerManager.getBookmarksTree().refreshTree();
					playerManager.getSearchTree().refreshTree();
					playerManager.getHistoryTree().refreshTree();
					ImageLoader.getInstance(playerManager).clear();
					playerManager.playerKey.loadKey(keyUrl, getProgressMonitor());
					playerManager.refreshWindows();
					playerManager.refreshMenus();
					playerManager.refreshToolBar();
					playerManager.playerKey.setMenuItemsEnabled(true);
					playerManager.playerKey.setContentsVisible(true);
					playerManager.playerKey.setSelectedItems(new BitSet());
					playerManager.setTitle(playerManager.playerKey.getTitle());
					if(playerManager.playerKey.chapterSource.getRoot().getChildCount() > 0) {
						//Select the first chapter node by default
						CoreItemTreeNode defaultChapterNode = playerManager.playerKey.chapterSource.getRoot().getChildAt(0);
						playerManager.chapterTree.setSelectedLeadNode(defaultChapterNode);
					}
					if(playerManager.playerKey.bookmarkSource.getRoot().getChildCount() > 0) {
						//Select the first bookmark node by default
						CoreItemTreeNode defaultBookmarkNode = playerManager.playerKey.bookmarkSource.getRoot().getChildAt(0);
						playerManager.bookmarkTree.setSelectedLeadNode(defaultBookmarkNode);
					}
					if (playerManager.isOpeningFileEnabled()) {
						 SwingUtilities.invokeLater(
				           		new OpenKeyImageHtmlTask(OpenKeyTask.this, playerManager));
					}
					playerManager.updateDisplay();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (Exception e) {
					ErrorManager.logException2(e);
					JOptionPane.showMessageDialog(playerManager.frameParent, playerManager
							.getLanguageString2("open_key_error"),
							playerManager.getLanguageString2("open_key_error_title"),
							JOptionPane.ERROR_MESSAGE);
				} finally {
					finished();
				}
			}
		};
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixberex.application.task.SwingTask#onCancelled()
	 */
	public void onCancelled() {
		super.onCancelled();
		try {
			JOptionPane.showMessageDialog(playerManager.frameParent, playerManager
					.getLanguageString2("open_key_cancelled"),
					playerManager.getLanguageString2("open_key_cancelled_title"),
					JOptionPane.ERROR_MESSAGE);
			// clean up!
			playerManager.playerKey.closeKey();
			playerManager.resetViews();
			playerManager.refreshMenus();
			playerManager.refreshToolBar();
			playerManager.playerKey.setMenuItemsEnabled(true);
			playerManager.playerKey.setContentsVisible(true);
			playerManager.playerKey.setSelectedItems(new BitSet());
			playerManager.setTitle(playerManager.playerKey.getTitle());
			playerManager.updateDisplay();
		} catch (Throwable t) {
			throw t;
		}
	}
}
