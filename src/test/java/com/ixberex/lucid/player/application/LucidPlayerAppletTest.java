package com.ixberex.lucid.player.application;

import static com.ixberex.lucid.player.application.PlayerTestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import appletviewer.AppletViewer;

import com.ixberex.lucid.core.CoreState;
import com.ixberex.lucid.player.application.gui.ReportDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * The applet as its host starts it: the host part of the AppletViewer example gives it a code
 * base and its parameters, calls init and start, and destroys it when its window closes.
 */
public class LucidPlayerAppletTest {

	private static JFrame host(LucidPlayerApplet applet, String key) throws Exception {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("Key", key);
		URL codeBase = new File("src/test/resources/samplekey/").getAbsoluteFile().toURI().toURL();
		return new AppletViewer(applet, codeBase, parameters).show(800, 600);
	}

	private static AppletPlayerManager manager(LucidPlayerApplet applet) throws Exception {
		Field field = LucidPlayerApplet.class.getDeclaredField("playManager");
		field.setAccessible(true);
		return (AppletPlayerManager) field.get(applet);
	}

	@Test
	public void theKeyParameterOpensTheCompiledKeyAndDestroyClosesIt() throws Exception {
		LucidPlayerApplet applet = new LucidPlayerApplet();
		JFrame frame = host(applet, "SampleKey.lkc4");
		AppletPlayerManager manager = manager(applet);
		PlayerTestSupport.waitFor(() -> onEdt(() -> manager.stateManager.getState("key_opened_state").getBooleanValue()));
		PlayerTestSupport.idle();

		assertEquals(3, PlayerTestSupport.shownChildren(manager.getActiveFeatureTree()));
		assertEquals(2, PlayerTestSupport.shownChildren(manager.getActiveEntityTree()));
		// only the Key, Features, Entities and View menus in an applet
		assertEquals(4, (int) onEdt(() -> applet.getJMenuBar().getMenuCount()));

		// once the opening dialog has gone, the focused feature tree enables the toolbar Find, as on
		// the desktop
		PlayerTestSupport.waitFor(() -> PlayerTestSupport.openDialogs().length == 0);
		onEdt(() -> manager.getActiveFeatureTree().requestFocus());
		PlayerTestSupport.waitFor(() -> manager.actionManager.getAction("find").isEnabled());

		onEdt(() -> frame.dispatchEvent(new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		assertFalse(manager.playerKey.isKeyOpen());
		onEdt(() -> frame.dispose());
	}

	@Test
	public void showReportShowsTheTextReportInTheReportDialog() throws Exception {
		LucidPlayerApplet applet = new LucidPlayerApplet();
		JFrame frame = host(applet, "SampleKey.lkc4");
		AppletPlayerManager manager = manager(applet);
		PlayerTestSupport.waitFor(() -> onEdt(() -> manager.stateManager.getState("key_opened_state").getBooleanValue()));
		PlayerTestSupport.waitFor(() -> PlayerTestSupport.openDialogs().length == 0);
		// Leaf shape: oval
		onEdt(() -> manager.selectState((CoreState) manager.playerKey.featureTree.getNode(3L).getItem(), false));

		// no JavaScript bridge in the host, so the text report shows in the report dialog
		JDialog dialog = PlayerTestSupport.showing(() -> manager.actionManager.getAction("show_report").actionPerformed(null));
		assertTrue(dialog instanceof ReportDialog);
		assertEquals("Score Report", onEdt(() -> dialog.getTitle()));
		String text = onEdt(() -> PlayerTestSupport.find(dialog.getContentPane(), JTextArea.class).getText());
		assertTrue(text, text.matches("(?s)Report, created .*\\n\\nFeatures chosen:\\n  Leaf shape\\n    - oval\\n\\nEntities remaining:\\n  Alpha\\n"));
		PlayerTestSupport.press("OK");
		PlayerTestSupport.waitFor(() -> !onEdt(() -> dialog.isShowing()));
		onEdt(() -> frame.dispose());
	}

	@Test
	public void anEmptyKeyParameterStartsWithNoKey() throws Exception {
		LucidPlayerApplet applet = new LucidPlayerApplet();
		JFrame frame = host(applet, "");
		AppletPlayerManager manager = manager(applet);
		PlayerTestSupport.idle();

		assertTrue(onEdt(() -> applet.isShowing()));
		assertFalse(onEdt(() -> manager.stateManager.getState("key_opened_state").getBooleanValue()));
		onEdt(() -> frame.dispose());
	}
}
