/*
 * Tests the desktop player's key lifecycle: starting with a key, the KeyBuilder preview, a
 * truncated key, restarting after choices, and the recent-key list and how it is saved. Keys are
 * either the shipped sample or copies laid out by PlayerTestSupport.buildKey in a temporary
 * folder, where key.data can be cut short to make a broken key. The @After method only closes
 * dialogs and the window; it restores no system property and deletes no settings file. The last
 * test builds a player without a window to check the recent list's order, its limit of five and
 * the dropping of deleted files.
 */
package com.ixberex.lucid.player.application;

import static com.ixberex.lucid.player.application.PlayerTestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixberex.application.CentralManager;
import com.ixberex.lucid.core.CoreState;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;

import keybuilder.KeyBuilderPreview;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The desktop start and the key's life: open, restart, close and the settings exit saves.
 */
public class LucidPlayerApplicationTest {

	/**
	 * Gives each test a fresh folder, removed after the test, for built keys and files that are
	 * meant to be missing.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ApplicationPlayerManager manager;

	@After
	public void closeWindows() {
		PlayerTestSupport.close(manager);
	}

	@Test
	public void startWithAKeyShowsItsTreesAndTitle() throws Exception {
		manager = PlayerTestSupport.start(PlayerTestSupport.SAMPLE_KEY);

		assertTrue(onEdt(() -> manager.frameParent.isShowing()));
		// startsWith, because the title may go on after the key's name.
		assertTrue(onEdt(() -> manager.frameParent.getTitle()).startsWith("Key Player - Sample Key"));
		// three top-level features; the default filter keeps Alpha and Beta of the four entities
		assertEquals(3, PlayerTestSupport.shownChildren(manager.getActiveFeatureTree()));
		assertEquals(2, PlayerTestSupport.shownChildren(manager.getActiveEntityTree()));
	}

	@Test
	public void thePreviewOffersNoOpenOrExitAndClosingItClosesTheKeyAndHidesIt() throws Exception {
		// The preview's start returns the manager; the wait polls the opened-state on the event
		// thread until the key has loaded.
		manager = KeyBuilderPreview.start(PlayerTestSupport.SAMPLE_KEY.getPath());
		PlayerTestSupport.waitFor(() -> onEdt(() -> manager.stateManager.getState("key_opened_state").getBooleanValue()));
		PlayerTestSupport.closeDialogs();

		// Key, Features, Entities and View only, and no Open Key or Exit in the Key menu
		assertEquals(4, (int) onEdt(() -> manager.frameParent.getJMenuBar().getMenuCount()));
		// menuItem searches every menu and submenu and returns null when no item is bound to the
		// action.
		for (String action : new String[] { "open_key", "exit_application" }) {
			assertEquals(null, onEdt(() -> PlayerTestSupport.menuItem(manager.frameParent.getJMenuBar(), manager.actionManager.getAction(action))));
		}

		// the window's close runs exit_application, which leaves the JVM running
		onEdt(() -> manager.frameParent.dispatchEvent(new WindowEvent(manager.frameParent, WindowEvent.WINDOW_CLOSING)));
		assertFalse(onEdt(() -> manager.stateManager.getState("key_opened_state").getBooleanValue()));
		assertEquals("Key Player - No key open", onEdt(() -> manager.frameParent.getTitle()));
		assertFalse(onEdt(() -> manager.frameParent.isVisible()));
	}

	@Test
	public void aBrokenKeyLeavesNoKeyOpenAndReportsTheError() throws Exception {
		// key.data is cut after 700 bytes, which breaks the key as long as the sample's key.data
		// is longer than that.
		File broken = PlayerTestSupport.buildKey(tmp.newFolder("BrokenKey"), 700);
		// The sample is opened first so the test can check that the failed open also clears the
		// earlier key's title.
		manager = PlayerTestSupport.start(PlayerTestSupport.SAMPLE_KEY);
		PlayerTestSupport.closeDialogs();

		manager.openKey(broken.toURI().toURL());
		PlayerTestSupport.waitFor(() -> PlayerTestSupport.shownMessage() != null);

		assertFalse(onEdt(() -> manager.stateManager.getState("key_opened_state").getBooleanValue()));
		assertEquals("The key could not be opened.", PlayerTestSupport.shownMessage());
		// the window no longer names the key that was open before
		assertEquals("Key Player - No key open", onEdt(() -> manager.frameParent.getTitle()));
	}

	@Test
	public void restartAfterChoicesBringsEveryEntityBack() throws Exception {
		manager = PlayerTestSupport.start(PlayerTestSupport.SAMPLE_KEY);
		PlayerTestSupport.closeDialogs();

		// oval leaves: of the entities the default filter shows, only Alpha has them
		onEdt(() -> manager.selectState((CoreState) manager.playerKey.featureTree.getNode(3L).getItem(), false));
		// The default filter showed two entities before the choice; only Alpha is left.
		assertEquals(1, PlayerTestSupport.shownChildren(manager.getActiveEntityTree()));

		onEdt(() -> manager.actionManager.getAction("restart_key").execute());
		PlayerTestSupport.idle();

		assertEquals(2, PlayerTestSupport.shownChildren(manager.getActiveEntityTree()));
		// The restart also empties the tree of chosen features.
		assertEquals(0, PlayerTestSupport.shownChildren(manager.getChosenFeatureTree()));
	}

	@Test
	public void theSettingsExitSavesHoldTheRecentKey() throws Exception {
		// a folder name with a space: its real path is kept, not the URL's %20
		File key = PlayerTestSupport.buildKey(tmp.newFolder("My Keys"), Integer.MAX_VALUE);
		manager = PlayerTestSupport.start(key);

		manager.saveSettings();

		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(new File(CentralManager.getSettingsDirectory(), "LucidPlayer.properties"))) {
			saved.load(in);
		}
		// startsWith, because the stored list puts a path separator after each entry, as the last
		// test shows.
		String recent = saved.getProperty(ApplicationPlayerManager.class.getName() + "_recent_document_list");
		assertTrue(recent, recent.startsWith(key.getAbsolutePath()));
	}

	@Test
	public void theKeyMenuListsRecentKeysAndReportsOneThatIsGone() throws Exception {
		manager = PlayerTestSupport.start(PlayerTestSupport.SAMPLE_KEY);
		PlayerTestSupport.closeDialogs();
		// The file is never created, so the player must find it gone only when it is opened.
		String gone = new File(tmp.getRoot(), "Gone.lk4").getAbsolutePath();
		manager.addRecentDocument(gone);

		javax.swing.JMenu keyMenu = onEdt(() -> manager.frameParent.getJMenuBar().getMenu(0));
		// Calls menuSelected directly, as opening the menu would, so that the Key menu rebuilds
		// its recent entries; the cast fails if the menu is not its own MenuListener.
		onEdt(() -> ((javax.swing.event.MenuListener) keyMenu).menuSelected(new javax.swing.event.MenuEvent(keyMenu)));
		java.util.List<String> recent = onEdt(() -> {
			java.util.List<String> paths = new java.util.ArrayList<String>();
			for (java.awt.Component c : keyMenu.getMenuComponents()) {
				if (c instanceof javax.swing.JMenuItem && ((javax.swing.JMenuItem) c).getAction() instanceof com.ixberex.lucid.player.application.actions.OpenRecentKeyAction) {
					paths.add((String) ((javax.swing.JMenuItem) c).getAction().getValue(javax.swing.Action.SHORT_DESCRIPTION));
				}
			}
			return paths;
		});
		// Newest first: the missing path was added after the sample key was opened.
		assertEquals(java.util.Arrays.asList(gone, PlayerTestSupport.SAMPLE_KEY.getAbsolutePath()), recent);

		// In this menu's layout the first recent entry sits four components from the end; the
		// click is posted because the message box it opens is modal.
		javax.swing.SwingUtilities.invokeLater(() -> ((javax.swing.JMenuItem) keyMenu.getMenuComponent(keyMenu.getMenuComponentCount() - 4)).doClick());
		PlayerTestSupport.waitFor(() -> PlayerTestSupport.shownMessage() != null);
		assertEquals("The key file no longer exists.", PlayerTestSupport.shownMessage());
	}

	@Test
	public void theRecentListKeepsTheFiveLatestExistingKeys() throws Exception {
		// A player with no window, started only from the settings file, is enough to test the
		// list.
		ApplicationPlayerManager player = new ApplicationPlayerManager();
		player.initialise("resource/LucidPlayer.properties");
		String[] keys = new String[6];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = tmp.newFile("Key" + i + ".lk4").getAbsolutePath();
			player.addRecentDocument(keys[i]);
		}
		new File(keys[3]).delete();
		player.addRecentDocument(keys[1]);

		String sep = File.pathSeparator;
		// Trace: adding Key0 to Key5 keeps the five latest, 5 4 3 2 1; re-adding Key1 moves it to
		// the front, giving 1 5 4 3 2; the deleted Key3 is dropped, leaving 1 5 4 2, each followed
		// by the path separator.
		assertEquals(keys[1] + sep + keys[5] + sep + keys[4] + sep + keys[2] + sep, player.getRecentDocuments());
	}
}
