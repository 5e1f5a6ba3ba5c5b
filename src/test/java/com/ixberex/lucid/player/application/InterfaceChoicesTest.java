/*
 * Drives the desktop player's View, Help and toolbar actions through their real Swing dialogs and
 * checks what each choice changes in the manager, the menus and the item trees. Each test starts a
 * player with PlayerTestSupport.start, posts an action with invokeLater so its modal dialog can
 * open without blocking the test thread, waits for that dialog, changes it on the event thread and
 * presses one of its buttons. The tests that need the shipped language or help files first point
 * user.dir at src/main/resources, because those files are found from the working directory. The
 * @After method closes every window, restores user.dir and removes the saved settings, so a choice
 * made in one test never reaches the next.
 */
package com.ixberex.lucid.player.application;

import static com.ixberex.lucid.player.application.PlayerTestSupport.find;
import static com.ixberex.lucid.player.application.PlayerTestSupport.onEdt;
import static com.ixberex.lucid.player.application.PlayerTestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixberex.application.CentralManager;
import com.ixberex.application.gui.ApplicationPreferencesDialog;
import com.ixberex.application.gui.FontChooserDialog;
import com.ixberex.lucid.application.gui.AbstractItemTree;
import com.ixberex.lucid.application.gui.WebBrowserDialog;
import com.ixberex.lucid.application.gui.WebBrowserPanel;
import com.ixberex.lucid.application.gui.i18n.SelectLanguageDialog;
import com.ixberex.lucid.player.application.gui.i18n.PlayerSelectLanguageDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The choices of the View and Help menus and the toolbar: interface language, font and tree font
 * size, help page, find, and the preferences dialog.
 */
public class InterfaceChoicesTest {

	private static final String USER_DIR = System.getProperty("user.dir");

	/** The working directory of the README's start: its resource folder holds the shipped language files. */
	private static final File RESOURCES = new File("src/main/resources").getAbsoluteFile();

	/**
	 * Set by each test; PlayerTestSupport.close only closes dialogs when it is null, for example
	 * when start threw.
	 */
	private ApplicationPlayerManager manager;

	/**
	 * Runs after failing tests too, so a test that pointed user.dir elsewhere cannot change where
	 * the next test finds its files.
	 */
	@After
	public void closeAndForget() {
		PlayerTestSupport.close(manager);
		System.setProperty("user.dir", USER_DIR);
		// the choices made here stay out of the other tests' settings
		new File(CentralManager.getSettingsDirectory(), "LucidPlayer.properties").delete();
	}

	/**
	 * The action is posted, not run through onEdt, because an action that shows a modal dialog
	 * does not return until that dialog closes; invokeAndWait would then hang the test thread.
	 */
	private void runLater(String action) {
		SwingUtilities.invokeLater(() -> manager.actionManager.getAction(action).execute());
	}

	/**
	 * The button is matched by its exact text anywhere in the content pane, depth first; with no
	 * match find returns null and doClick fails inside onEdt, which throws IllegalStateException.
	 */
	private void click(JDialog dialog, String button) {
		onEdt(() -> find(dialog.getContentPane(), JButton.class, b -> button.equals(b.getText())).doClick());
		// the action goes on once its modal dialog has closed
		PlayerTestSupport.idle();
	}

	@Test
	public void aChosenLanguageRelabelsTheMenusAndSurvivesARestart() throws Exception {
		// the language files are looked for in <working directory>/resource
		System.setProperty("user.dir", RESOURCES.getPath());
		manager = PlayerTestSupport.start(null);

		// waitForDialog then polls every 50 ms and gives up with an AssertionError after 20
		// seconds.
		runLater("select_language");
		JDialog dialog = waitForDialog(d -> d instanceof PlayerSelectLanguageDialog);
		onEdt(() -> {
			JList list = find(dialog.getContentPane(), JList.class);
			// The loop does not stop at a match; if no entry is French, nothing is selected and
			// the label assertions below fail.
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (((SelectLanguageDialog.ListedLocale) list.getModel().getElementAt(i)).getLocale().equals(Locale.FRENCH)) {
					list.setSelectedIndex(i);
				}
			}
		});
		click(dialog, "OK");

		// Index 3 is the View menu in this menu bar, as the French label asserted below shows.
		JMenu view = manager.frameParent.getJMenuBar().getMenu(3);
		assertEquals("Affichage", onEdt(() -> view.getText()));
		assertEquals("Langue...", onEdt(() -> ((JMenuItem) view.getMenuComponent(0)).getText()));

		// the exit's steps: the window stores its bounds on dispose, then the settings are saved
		onEdt(() -> manager.frameParent.setBounds(30, 40, 900, 700));
		onEdt(() -> manager.frameParent.dispose());
		manager.saveSettings();
		// The second start reads back the settings just saved, so the locale and the bounds
		// asserted below come from disk, not from the first window.
		manager = PlayerTestSupport.start(null);

		assertEquals(Locale.FRENCH, manager.getLocale());
		assertEquals("Affichage", onEdt(() -> manager.frameParent.getJMenuBar().getMenu(3).getText()));
		assertEquals(new Rectangle(30, 40, 900, 700), onEdt(() -> manager.frameParent.getBounds()));
	}

	/**
	 * The selection is made exactly as in the test above, so only the way the dialog is closed
	 * differs.
	 */
	@Test
	public void closingTheLanguageDialogByItsWindowKeepsTheLanguage() throws Exception {
		System.setProperty("user.dir", RESOURCES.getPath());
		manager = PlayerTestSupport.start(null);
		Locale before = manager.getLocale();

		runLater("select_language");
		JDialog dialog = waitForDialog(d -> d instanceof PlayerSelectLanguageDialog);
		onEdt(() -> {
			JList list = find(dialog.getContentPane(), JList.class);
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (((SelectLanguageDialog.ListedLocale) list.getModel().getElementAt(i)).getLocale().equals(Locale.FRENCH)) {
					list.setSelectedIndex(i);
				}
			}
		});
		// the window's close button, not Cancel
		onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		// Lets the event thread finish the closing before the locale is read.
		PlayerTestSupport.idle();

		// before is whatever locale the player started with, so the test holds for any saved or
		// default language.
		assertEquals(before, manager.getLocale());
	}

	@Test
	public void aLanguageChangeKeepsTheLabelsOfTheBestModeAndOfTheSelectedTreesFind() throws Exception {
		manager = PlayerTestSupport.start(PlayerTestSupport.SAMPLE_KEY);
		PlayerTestSupport.closeDialogs();
		AbstractItemTree tree = manager.getActiveFeatureTree();
		onEdt(() -> tree.requestFocus());
		// Polls until the focused tree is registered as the selected searchable component, which
		// the find action's description depends on, before the locale is switched.
		PlayerTestSupport.waitFor(() -> manager.stateManager.getState("selected_searchable_component").getValue() == tree);

		// what View > Language... does once a language is chosen
		onEdt(() -> manager.setLocale(Locale.FRENCH));
		// user.dir is not changed in this test, and both asserted texts are the English ones.
		assertEquals("Find Best", manager.actionManager.getAction("activate_best").getValue(Action.NAME));
		assertEquals("Find feature...", manager.actionManager.getAction("find").getValue(Action.SHORT_DESCRIPTION));
	}

	/** The font a tree row is drawn in: the renderer's text label, on its east side. */
	private Font rowFont(AbstractItemTree tree) {
		// Row 0 is rendered as unselected, collapsed, a leaf and unfocused; a tree with no rows
		// makes getPathForRow return null, and a renderer not laid out with a BorderLayout fails
		// the cast.
		return onEdt(() -> {
			Container renderer = (Container) tree.getCellRenderer().getTreeCellRendererComponent(tree, tree.getPathForRow(0).getLastPathComponent(), false, false, true, 0, false);
			return ((BorderLayout) renderer.getLayout()).getLayoutComponent(BorderLayout.EAST).getFont();
		});
	}

	@Test
	public void aChosenFontAndSizeReachTheItemTrees() throws Exception {
		manager = PlayerTestSupport.start(PlayerTestSupport.SAMPLE_KEY);
		PlayerTestSupport.closeDialogs();

		runLater("select_font");
		JDialog dialog = waitForDialog(d -> d instanceof FontChooserDialog);
		// false means the list is not scrolled to the value; if no "Serif" entry exists nothing is
		// selected.
		onEdt(() -> find(dialog.getContentPane(), JList.class).setSelectedValue("Serif", false));
		click(dialog, "Save");

		assertEquals("Serif", manager.getGeneralFont().getFamily());
		assertEquals("Serif", rowFont(manager.getActiveFeatureTree()).getFamily());
		assertEquals("Serif", rowFont(manager.getActiveEntityTree()).getFamily());

		// View > Font size > Largest: the size changes, the family stays
		onEdt(() -> ((JMenuItem) ((JMenu) manager.frameParent.getJMenuBar().getMenu(3).getMenuComponent(3)).getMenuComponent(4)).doClick());
		Font font = rowFont(manager.getActiveEntityTree());
		assertEquals("Serif", font.getFamily());
		assertEquals(24, font.getSize());
	}

	@Test
	public void findSelectsTheNextMatchingNodeAndWrapsAtTheEnd() throws Exception {
		manager = PlayerTestSupport.start(PlayerTestSupport.SAMPLE_KEY);
		PlayerTestSupport.closeDialogs();
		AbstractItemTree tree = manager.getActiveFeatureTree();
		onEdt(() -> {
			// Row 0 is selected first so that the search starts from the top of the tree.
			tree.setSelectionRow(0);
			tree.requestFocus();
		});
		PlayerTestSupport.waitFor(() -> manager.stateManager.getState("selected_searchable_component").getValue() == tree);
		// The find action is enabled only once a searchable component is selected, which the wait
		// above makes sure of.
		assertTrue(manager.actionManager.getAction("find").isEnabled());

		runLater("find");
		// The find dialog is found by its title, since no dialog class is tested for.
		JDialog dialog = waitForDialog(d -> d.getTitle().equals("Find feature..."));
		// "ow" matches both "Flower colour" and "yellow", so two presses step from one match to
		// the next below it.
		onEdt(() -> find(dialog.getContentPane(), JTextField.class).setText("ow"));
		click(dialog, "Find Next");
		assertEquals("Flower colour", onEdt(() -> tree.getSelectedLeadNode().getName()));
		click(dialog, "Find Next");
		assertEquals("yellow", onEdt(() -> tree.getSelectedLeadNode().getName()));

		// no match below yellow: the dialog offers to go on from the start
		SwingUtilities.invokeLater(() -> find(dialog.getContentPane(), JButton.class, b -> "Find Next".equals(b.getText())).doClick());
		// The click is posted instead of using click(), because the confirm message box it opens
		// is modal and would block the event thread call.
		PlayerTestSupport.waitFor(() -> PlayerTestSupport.shownMessage() != null);
		assertEquals("Not found. Continue from the start?", PlayerTestSupport.shownMessage());
		// Every option pane showing is answered with YES; setting the value of a pane made by
		// JOptionPane's own dialog closes that dialog.
		for (JDialog shown : PlayerTestSupport.openDialogs()) {
			JOptionPane pane = onEdt(() -> find(shown.getContentPane(), JOptionPane.class));
			if (pane != null) {
				onEdt(() -> pane.setValue(JOptionPane.YES_OPTION));
			}
		}
		PlayerTestSupport.idle();
		// After the wrap the search starts again at the top, so the first match, "Flower colour",
		// is selected again.
		assertEquals("Flower colour", onEdt(() -> tree.getSelectedLeadNode().getName()));
	}

	@Test
	public void helpShowsTheHelpPageOfTheWorkingDirectoryOrSaysItIsMissing() throws Exception {
		System.setProperty("user.dir", RESOURCES.getPath());
		manager = PlayerTestSupport.start(null);

		runLater("help");
		WebBrowserDialog browser = (WebBrowserDialog) waitForDialog(d -> d instanceof WebBrowserDialog);
		// Compared as URL strings built from the same absolute file, so the expected and actual
		// URLs are spelled the same way.
		assertEquals(new File(RESOURCES, "help/player/index.html").toURI().toURL().toString(),
				((WebBrowserPanel) browser.getContentPane()).getWebBrowser().getURL().toString());
		// Disposes the browser dialog so that the next message box is the only dialog open.
		PlayerTestSupport.closeDialogs();

		// the tests' resources hold no help
		System.setProperty("user.dir", new File("src/test/resources").getAbsolutePath());
		// user.dir is changed after the player started; the different result below shows the help
		// path is looked up on each run.
		runLater("help");
		PlayerTestSupport.waitFor(() -> PlayerTestSupport.shownMessage() != null);
		assertEquals("The help file could not be found.", PlayerTestSupport.shownMessage());
	}

	@Test
	public void thePreferencesDialogSavesAChangedBooleanPreference() throws Exception {
		// The flag is registered with a value, a datatype and a group so that the preferences
		// dialog shows it; find takes the first JCheckBox in the dialog, which the assertion below
		// expects to be this flag's.
		manager = PlayerTestSupport.start(null);
		manager.setBooleanAppSetting("user_test_flag", true);
		manager.setStringAppSetting("user_test_flag_datatype", "boolean");
		manager.setStringAppSetting("user_test_flag_group", "GeneralOperations");

		runLater("application_preferences");
		JDialog dialog = waitForDialog(d -> d instanceof ApplicationPreferencesDialog);
		onEdt(() -> find(dialog.getContentPane(), JCheckBox.class).setSelected(false));
		click(dialog, "Save");

		assertFalse(manager.getBooleanAppSetting("user_test_flag"));
		// Save both stores the value and closes the dialog.
		assertFalse(onEdt(() -> dialog.isShowing()));
	}
}
