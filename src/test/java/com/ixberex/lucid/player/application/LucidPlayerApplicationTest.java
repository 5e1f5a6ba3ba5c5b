package com.ixberex.lucid.player.application;

import static com.ixberex.lucid.player.application.PlayerTestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixberex.application.CentralManager;
import com.ixberex.lucid.core.CoreState;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;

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
		assertTrue(onEdt(() -> manager.frameParent.getTitle()).startsWith("Key Player - Sample Key"));
		// three top-level features; the default filter keeps Alpha and Beta of the four entities
		assertEquals(3, PlayerTestSupport.shownChildren(manager.getActiveFeatureTree()));
		assertEquals(2, PlayerTestSupport.shownChildren(manager.getActiveEntityTree()));
	}

	@Test
	public void aBrokenKeyLeavesNoKeyOpenAndReportsTheError() throws Exception {
		File broken = PlayerTestSupport.buildKey(tmp.newFolder("BrokenKey"), 700);
		manager = PlayerTestSupport.start(null);

		manager.openKey(broken.toURI().toURL());
		PlayerTestSupport.waitFor(() -> PlayerTestSupport.shownMessage() != null);

		assertFalse(onEdt(() -> manager.stateManager.getState("key_opened_state").getBooleanValue()));
		assertEquals("The key could not be opened.", PlayerTestSupport.shownMessage());
	}

	@Test
	public void restartAfterChoicesBringsEveryEntityBack() throws Exception {
		manager = PlayerTestSupport.start(PlayerTestSupport.SAMPLE_KEY);
		PlayerTestSupport.closeDialogs();

		// oval leaves: of the entities the default filter shows, only Alpha has them
		onEdt(() -> manager.selectState2((CoreState) manager.playerKey.featureTree.getNode(3L).getItem(), false));
		assertEquals(1, PlayerTestSupport.shownChildren(manager.getActiveEntityTree()));

		onEdt(() -> manager.actionManager.getAction("restart_key").execute());
		PlayerTestSupport.idle();

		assertEquals(2, PlayerTestSupport.shownChildren(manager.getActiveEntityTree()));
		assertEquals(0, PlayerTestSupport.shownChildren(manager.getChosenFeatureTree()));
	}

	@Test
	public void theSettingsExitSavesHoldTheRecentKey() throws Exception {
		manager = PlayerTestSupport.start(PlayerTestSupport.SAMPLE_KEY);

		manager.saveSettings2();

		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(new File(CentralManager.getSettingsDirectory(), "LucidPlayer.properties"))) {
			saved.load(in);
		}
		String recent = saved.getProperty(ApplicationPlayerManager.class.getName() + "_recent_document_list");
		assertTrue(recent, recent.startsWith(PlayerTestSupport.SAMPLE_KEY.getAbsolutePath()));
	}
}
