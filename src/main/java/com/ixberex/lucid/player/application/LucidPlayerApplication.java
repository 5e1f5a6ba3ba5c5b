/*
 * Desktop entry point. main configures logging as the applet does, builds an
 * ApplicationPlayerManager through its initialise chain from the bundled properties, shows the
 * main window and, if a key file is named as the first argument, opens that key.
 */
package com.ixberex.lucid.player.application;

import java.io.File;

import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LucidPlayerApplication {

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.INFO);

		start(args.length > 0 ? args[0] : null);
	}

	/**
	 * Builds the player, shows its window and opens the key file, when one is given.
	 */
	public static ApplicationPlayerManager start(String keyPath) throws Exception {
		final ApplicationPlayerManager playManager = new ApplicationPlayerManager();
		playManager.initialise("resource/LucidPlayer.properties");

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				playManager.frameParent.setVisible(true);
			}
		});

		if (keyPath != null) {
			playManager.openKey(new File(keyPath).getAbsoluteFile().toURI().toURL());
		}
		return playManager;
	}
}
