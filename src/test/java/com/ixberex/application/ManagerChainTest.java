/*
 * Exercises the desktop player's manager chain: typed settings read from the bundled defaults and
 * from a user file, settings saved back, string lookups, and an action whose state change reaches
 * a listener. Each test builds a fresh manager through initialised. The user settings file is
 * deleted after every test, so no test sees a file left by another.
 */
package com.ixberex.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixberex.application.context.AppState;
import com.ixberex.lucid.player.application.ApplicationPlayerManager;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

/**
 * The manager chain as the desktop player builds it: settings, strings, actions and states.
 */
public class ManagerChainTest {

	/**
	 * Written by the first test before the manager is initialised, and read back after
	 * saveSettings.
	 */
	private final File settings = new File(CentralManager.getSettingsDirectory(), "LucidPlayer.properties");

	@After
	public void forgetUserSettings() {
		settings.delete();
	}

	private static ApplicationPlayerManager initialised() throws Exception {
		ApplicationPlayerManager manager = new ApplicationPlayerManager();
		manager.initialise("resource/LucidPlayer.properties");
		return manager;
	}

	@Test
	public void theUserFileOverridesTheDefaultsAndSaveWritesItBack() throws Exception {
		settings.getParentFile().mkdirs();
		Properties user = new Properties();
		// A font setting is name, style and size; style 1 is Font.BOLD, so Serif,1,18 reads back
		// as an 18-point bold Serif.
		user.setProperty("item_tree_font", "Serif,1,18");
		user.setProperty("show_home_page_on_key_open", "false");
		try (FileOutputStream out = new FileOutputStream(settings)) {
			user.store(out, null);
		}

		ApplicationPlayerManager manager = initialised();

		// from the defaults resource, parsed by the typed getters
		assertEquals(new Color(184, 207, 229), manager.getColorAppSetting("user_item_tree_active_selection_color"));
		assertEquals(new Font("Dialog", Font.PLAIN, 12), manager.getFontAppSetting("general_font"));
		assertTrue(manager.getBooleanAppSetting("get_score_function_enabled"));
		// from the user's file
		assertEquals(new Font("Serif", Font.BOLD, 18), manager.getFontAppSetting("item_tree_font"));
		assertEquals(18, manager.getItemTreeFont().getSize());
		assertFalse(manager.getBooleanAppSetting("show_home_page_on_key_open"));

		manager.setBooleanAppSetting("entities_display_image_thumbnails", false);
		manager.saveSettings();

		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(settings)) {
			saved.load(in);
		}
		// The changed key is saved, and the value that came from the user's file survives the
		// save.
		assertEquals("false", saved.getProperty("entities_display_image_thumbnails"));
		assertEquals("Serif,1,18", saved.getProperty("item_tree_font"));
	}

	@Test
	public void aKeyNoBundleHoldsGivesTheMissingResourceText() throws Exception {
		ApplicationPlayerManager manager = initialised();

		// An unknown key yields the literal text missing resource.
		assertEquals("missing resource", manager.getLanguageString("no_such_key"));
		assertEquals("Key Player", manager.getApplicationName());
	}

	@Test
	public void anActionFiresThroughTheActionManagerAndItsStateReachesTheListener() throws Exception {
		ApplicationPlayerManager manager = initialised();
		List<Object> heard = new ArrayList<Object>();
		AppState state = manager.stateManager.getState("retain_uncertains_state");
		state.addListener(s -> heard.add(s.getValue()));

		// The listener must hear exactly one change carrying false, and the state itself must read
		// false afterwards.
		manager.actionManager.getAction("retain_uncertains").execute();

		assertEquals(1, heard.size());
		assertEquals(Boolean.FALSE, heard.get(0));
		assertFalse(state.getBooleanValue());
	}
}
