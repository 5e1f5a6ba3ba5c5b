package com.ixberex.lucid.player.application.tasks;

import com.ixberex.application.ErrorManager;
import com.ixberex.application.task.SwingTask;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.gui.image.ImageLoader;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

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
		super(playerManager, playerManager.getLanguageString("open_key_action"));
		this.playerManager = playerManager;
		this.keyUrl = keyUrl;
	}

	/*
	 * Opens the key in the background, then shows it on the event thread: the old key is closed,
	 * the new one read, restarted and shown with the default view settings and the key's own
	 * options, the window titled after it, the key remembered as a recent document, and its home
	 * page shown when the key names one and the setting asks for it.
	 */
	public Object doInBackground() {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					playerManager.closeKey();
				}
			});
			ImageLoader.getInstance(playerManager).clear();
			playerManager.playerKey.openKey(keyUrl, getMetrics());
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					showKey();
				}
			});
		} catch (InterruptedException e) {
			onCancelled();
		} catch (Exception e) {
			ErrorManager.logException(e);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					playerManager.closeKey();
					JOptionPane.showMessageDialog(playerManager.frameParent, playerManager
							.getLanguageString("open_key_error"),
							playerManager.getLanguageString("open_key_error_title"),
							JOptionPane.ERROR_MESSAGE);
				}
			});
		} finally {
			complete();
		}
		return null;
	}

	private void showKey() {
		playerManager.onKeyOpened();
		playerManager.applyDefaultViewSettings();
		playerManager.applyKeyOptions();
		playerManager.restartKey();
		playerManager.expandFeatureTrees();
		playerManager.expandEntityTrees();
		playerManager.updateTitle(playerManager.playerKey.getTitle());
		if (keyUrl.getProtocol().equals("file")) {
			// decoded as the key reader decodes it, so %20 is stored as the space it stands for
			File keyFile = new File(URLDecoder.decode(keyUrl.getPath().replace("+", "%2B"), StandardCharsets.UTF_8));
			playerManager.addRecentDocument(keyFile.getPath());
			playerManager.setWorkingDirectory(keyFile.getParent());
		}
		if (playerManager.getBooleanAppSetting("show_home_page_on_key_open")) {
			SwingUtilities.invokeLater(new OpenKeyImageHtmlTask(OpenKeyTask.this, playerManager));
		}
	}

	/*
	 * Called when the monitor's Cancel has interrupted the opening: the user is told and the
	 * half-read key is closed.
	 */
	public void onCancelled() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(playerManager.frameParent, playerManager
						.getLanguageString("open_key_cancelled"),
						playerManager.getLanguageString("open_key_cancelled_title"),
						JOptionPane.ERROR_MESSAGE);
				// clean up!
				playerManager.closeKey();
			}
		});
	}
}
