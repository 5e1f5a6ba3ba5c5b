/*
 * Applet entry point. init sets the Metal look and feel and logging, creates an
 * AppletPlayerManager, initialises it from the bundled properties, and adds its content panel to
 * the applet. If a Key parameter is given, it then opens that key relative to the code base.
 * destroy closes the key. Exceptions in either method go to ErrorManager and never stop the
 * lifecycle call to the superclass.
 */
package com.ixberex.lucid.player.application;

import com.ixberex.application.ErrorManager;

import java.awt.BorderLayout;

import javax.swing.JApplet;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LucidPlayerApplet extends JApplet {

	private static Logger LOGGER = Logger.getLogger(
			LucidPlayerApplet.class);

	private AppletPlayerManager playManager = null;

	public synchronized void init() {
		LOGGER.info("init(): entered");

		try {
			MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
			UIManager.setLookAndFeel(new MetalLookAndFeel());

			BasicConfigurator.configure();
			String debugVal = getParameter("debug");
			// The debug parameter is compared case-insensitively with "true". A missing parameter
			// counts as false and selects Level.INFO.
			if (debugVal != null && debugVal.equalsIgnoreCase("true"))
				Logger.getRootLogger().setLevel(Level.DEBUG);
			else
				Logger.getRootLogger().setLevel(Level.INFO);

			prepareEnvironment();

			playManager = new AppletPlayerManager(this);
			System.out.println("LucidPlayerApplet: "
					+ playManager.getVersionString());
			playManager.initialise("resource/LucidPlayer.properties");

			getContentPane().add(playManager.panel, BorderLayout.CENTER);

			String urlOverride = getParameter("Key");

			// An empty Key parameter counts as absent, so the applet starts with no key loaded.
			if (urlOverride != null && urlOverride.length() > 0) {
				System.out.println("LucidPlayerApplet keyUrl: " + urlOverride);
				LOGGER.debug("init(): codeBase: " + getCodeBase()
						+ ", keyUrl: " + urlOverride);
				playManager.openKeyFromUrl(getCodeBase(),
						urlOverride);
			}

		} catch (Exception ex) {
			ErrorManager.logException(ex);
			ex.printStackTrace();
		}

		super.init();
	}

	public void destroy() {
		LOGGER.info("destroy(): entered");
		try {
			// The manager is null if init failed before creating it, and then there is nothing to
			// close.
			if (playManager != null) {
				playManager.closeKey();
			}
			playManager = null;
		} catch (Exception ex) {
			ErrorManager.logException(ex);
			ex.printStackTrace();
		}
		super.destroy();
	}

	/**
	 * Hook for applet-specific environment preparation; currently does
	 * nothing.
	 */
	private void prepareEnvironment() {
	}

}
