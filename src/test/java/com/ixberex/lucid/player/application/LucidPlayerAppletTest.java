package com.ixberex.lucid.player.application;

import static com.ixberex.lucid.player.application.PlayerTestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import appletviewer.AppletViewer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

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
