/*
 * Opens the player on the sample key, or on copies built in a temporary folder, and checks the
 * images tab, the image and fact sheet viewers, the window menu, the home page dialogs and the
 * feature tree's image gallery. Clicks are dispatched as mouse events at the spot where a row's
 * renderer draws a button. Windows are awaited by class, and results are read back from labels,
 * text and painted pixels. Swing access runs through onEdt, and idle() or waitFor follows any
 * action whose effect appears later.
 */
package com.ixberex.lucid.player.application.gui;

import static com.ixberex.lucid.player.application.PlayerTestSupport.components;
import static com.ixberex.lucid.player.application.PlayerTestSupport.idle;
import static com.ixberex.lucid.player.application.PlayerTestSupport.onEdt;
import static com.ixberex.lucid.player.application.PlayerTestSupport.waitFor;
import static com.ixberex.lucid.player.application.PlayerTestSupport.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixberex.lucid.application.gui.AbstractItemTree;
import com.ixberex.lucid.application.gui.macro.MacroCanvas;
import com.ixberex.lucid.application.gui.macro.MacroPlayerControlPanel;
import com.ixberex.lucid.core.CoreState;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.application.ApplicationPlayerManager;
import com.ixberex.lucid.player.application.PlayerTestSupport;
import com.ixberex.lucid.player.application.gui.image.ImageComponent;
import com.ixberex.lucid.player.application.gui.media.PlayerFactSheetViewer;
import com.ixberex.lucid.player.application.gui.media.PlayerImageViewer;
import com.ixberex.lucid.player.application.gui.menu.WindowMenu;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The views of the main window and the media windows they open, on the sample key: Alpha has an
 * image with a macro and a fact sheet, Beta an image; the key has a home page and about text.
 */
public class MediaViewsTest {

	/**
	 * Holds the keys built during a test, so overwriting their files never touches
	 * src/test/resources.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ApplicationPlayerManager manager;

	@After
	public void closeWindows() {
		PlayerTestSupport.close(manager);
	}

	@Test
	public void theImagesTabShowsTheRemainingImagesAndTheViewerPlaysTheMacroAndStepsOn() throws Exception {
		manager = PlayerTestSupport.start(PlayerTestSupport.SAMPLE_KEY);
		PlayerTestSupport.closeDialogs();
		// Picks the main panel's second tabbed pane and selects its tab at index 2, which the
		// title check below shows to be the images tab.
		MainPanel mainPanel = components(manager.frameParent, MainPanel.class).get(0);
		onEdt(() -> components(mainPanel, JTabbedPane.class).get(1).setSelectedIndex(2));
		idle();

		// the default filter leaves Alpha and Beta, one image each
		assertEquals("Entities Remaining: 2 Images: 2", imagesTitle());
		assertEquals("[Alpha, Beta]", thumbnailNames().toString());
		// oval leaves: only Alpha remains, and the images follow
		onEdt(() -> manager.selectState((CoreState) manager.playerKey.featureTree.getNode(3L).getItem(), false));
		idle();
		assertEquals("Entities Remaining: 1 Images: 1", imagesTitle());

		// The first thumbnail is Alpha's, the only one left. Its first label gets one BUTTON1
		// click at (5, 5), sent straight to it.
		JLabel alphaThumbnail = components(thumbnails().get(0), JLabel.class).get(0);
		onEdt(() -> alphaThumbnail.dispatchEvent(new MouseEvent(alphaThumbnail, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		PlayerImageViewer viewer = waitForWindow(PlayerImageViewer.class);
		assertTrue(onEdt(() -> viewer.getTitle()).startsWith("Alpha"));
		MacroCanvas canvas = components(viewer, MacroCanvas.class).get(0);
		assertEquals(40, (int) onEdt(() -> canvas.getIcon().getIconWidth()));

		// the macro draws its red path while it plays, then stops at its end
		List<AbstractButton> macroButtons = components(components(viewer, MacroPlayerControlPanel.class).get(0), AbstractButton.class);
		// Red pixels count the macro's drawn path, so there are none before Play.
		assertEquals(0, pixels(canvas, false));
		// Button 0 is Play and button 1 is Stop. Stop is enabled while the macro plays, and Play
		// is enabled again only once the macro has stopped at its end; that is what waitFor waits
		// for.
		onEdt(() -> macroButtons.get(0).doClick());
		assertTrue(onEdt(() -> macroButtons.get(1).isEnabled()));
		waitFor(() -> onEdt(() -> macroButtons.get(0).isEnabled()));
		assertFalse(onEdt(() -> macroButtons.get(1).isEnabled()));
		assertTrue(pixels(canvas, false) > 0);

		// The same viewer moves on to Beta's image. Its macro controls hide because Beta has no
		// macro.
		onEdt(() -> button(viewer, "Next item").doClick());
		assertTrue(onEdt(() -> viewer.getTitle()).startsWith("Beta"));
		assertTrue(text(viewer).contains("Beta in leaf"));
		assertFalse(onEdt(() -> components(viewer, MacroPlayerControlPanel.class).get(0).isVisible()));
	}

	@Test
	public void aMacroLeftWhilePlayingPlaysAgainOnItsReturn() throws Exception {
		manager = PlayerTestSupport.start(PlayerTestSupport.SAMPLE_KEY);
		PlayerTestSupport.closeDialogs();
		// Opens the viewer from the image button in Alpha's row (node 10) of the entity tree
		// instead of from the images tab.
		clickInRow(manager.getActiveEntityTree(), 10L, row -> components((Container) row, ImageMediaIconTreeButton.class).get(0));
		PlayerImageViewer viewer = waitForWindow(PlayerImageViewer.class);
		MacroCanvas canvas = components(viewer, MacroCanvas.class).get(0);
		List<AbstractButton> macroButtons = components(components(viewer, MacroPlayerControlPanel.class).get(0), AbstractButton.class);

		// Play on Alpha's macro, then on to Beta, which has none, before the macro's first step
		onEdt(() -> {
			// Both clicks run in one event-thread task, so the viewer leaves Alpha before any
			// queued macro step can run.
			macroButtons.get(0).doClick();
			button(viewer, "Next item").doClick();
		});
		assertTrue(onEdt(() -> viewer.getTitle()).startsWith("Beta"));
		// Gives any step still scheduled for the macro time to fire while Beta is shown.
		Thread.sleep(200);

		// back on Alpha the macro shows stopped, and Play plays it to its end
		onEdt(() -> button(viewer, "Previous item").doClick());
		// Play being enabled on return means the macro shows as stopped, not as still playing.
		assertTrue(onEdt(() -> macroButtons.get(0).isEnabled()));
		onEdt(() -> macroButtons.get(0).doClick());
		waitFor(() -> onEdt(() -> macroButtons.get(0).isEnabled()));
		assertTrue(pixels(canvas, false) > 0);
	}

	@Test
	public void aFactSheetOpensFromItsRowAndTheWindowMenuBringsItToTheFront() throws Exception {
		manager = PlayerTestSupport.start(PlayerTestSupport.SAMPLE_KEY);
		PlayerTestSupport.closeDialogs();
		AbstractItemTree entities = manager.getActiveEntityTree();

		clickInRow(entities, 10L, row -> components((Container) row, HtmlMediaIconTreeButton.class).get(0));
		PlayerFactSheetViewer factSheet = waitForWindow(PlayerFactSheetViewer.class);
		assertTrue(text(factSheet).contains("A round-leaved, red-flowered plant."));
		clickInRow(entities, 10L, row -> components((Container) row, ImageMediaIconTreeButton.class).get(0));
		PlayerImageViewer viewer = waitForWindow(PlayerImageViewer.class);
		// Moving the viewer onto the fact sheet covers its page. waitFor measures this as under
		// 90% of the page's pixels shown on screen as painted.
		onEdt(() -> viewer.setLocation(factSheet.getLocation()));
		JEditorPane page = components(factSheet, JEditorPane.class).get(0);
		waitFor(() -> shownOnScreen(page) < 0.9);

		WindowMenu windowMenu = components(manager.frameParent.getJMenuBar(), WindowMenu.class).get(0);
		// Clicking the menu fills it with the open windows, numbered in the order they opened and
		// named by title.
		onEdt(() -> windowMenu.doClick());
		List<String> items = new ArrayList<String>();
		for (Component item : onEdt(() -> windowMenu.getMenuComponents())) {
			items.add(((AbstractButton) item).getText());
		}
		assertEquals("[1 " + factSheet.getTitle() + ", 2 " + viewer.getTitle() + "]", items.toString());
		// The first item must raise the fact sheet until nearly all of its page shows, and make it
		// the active child instead of the viewer.
		onEdt(() -> ((AbstractButton) windowMenu.getMenuComponent(0)).doClick());
		waitFor(() -> shownOnScreen(page) > 0.99);
		assertTrue(onEdt(() -> factSheet.getActiveChild()));
		assertFalse(onEdt(() -> viewer.getActiveChild()));
	}

	@Test
	public void theHomePageShowsOnOpenAndOnDemandWithTheAboutKeyDialog() throws Exception {
		manager = PlayerTestSupport.start(PlayerTestSupport.SAMPLE_KEY);
		assertTrue(text(waitForWindow(OpeningKeyHtmlDialog.class)).contains("Choose features to identify a plant."));
		PlayerTestSupport.closeDialogs();

		// Queued with invokeLater instead of run through onEdt, so a showing call that does not
		// return until the dialog closes cannot hold up the test thread, which waits for the
		// window instead.
		SwingUtilities.invokeLater(() -> manager.actionManager.getAction("show_home_page").actionPerformed(null));
		HomePageDialog home = waitForWindow(HomePageDialog.class);
		assertEquals("Sample Key", home.getTitle());
		assertTrue(text(home).contains("Choose features to identify a plant."));

		AbstractButton aboutKey = button(home, "About Key");
		SwingUtilities.invokeLater(() -> aboutKey.doClick());
		AboutKeyDialog about = waitForWindow(AboutKeyDialog.class);
		// Four parts joined by text(): title, description, author, and an empty part.
		assertEquals("Sample Key|Four plants told apart by leaf, flower and height.|Test Author|", text(about));
		onEdt(() -> about.dispose());
		onEdt(() -> button(home, "Start Key").doClick());
		waitFor(() -> !onEdt(() -> home.isShowing()));
	}

	@Test
	public void theFeatureTreeShowsStateImagesAsAGalleryThatChoosesStates() throws Exception {
		manager = PlayerTestSupport.start(keyWithARoundLeafImage());
		PlayerTestSupport.closeDialogs();
		AbstractItemTree features = manager.featuresAvailableTree;
		// A focus-gained event makes the features tree the active tree, and its pane's heading
		// label takes the active caption colour.
		onEdt(() -> features.dispatchEvent(new FocusEvent(features, FocusEvent.FOCUS_GAINED)));
		idle();
		assertEquals(features, manager.activeTree);
		assertEquals(SystemColor.activeCaptionText, components(manager.featuresAvailablePane, JLabel.class).get(0).getForeground());

		onEdt(() -> manager.actionManager.getAction("expand_selected_tree").execute());
		idle();
		// Leaf shape's states are one gallery row; a click on its second image chooses oval
		assertEquals(1, (int) onEdt(() -> features.getModel().getChildCount(features.getModel().getChild(features.getModel().getRoot(), 0))));
		// The gallery row is matched by id -1. Component 1 of its renderer is the second image,
		// oval, so state id 3 must then be selected.
		clickInRow(features, -1L, row -> ((Container) row).getComponent(1));
		assertTrue(manager.playerKey.getSelectedStateIds().get(3));
		MainPanel mainPanel = components(manager.frameParent, MainPanel.class).get(0);
		assertEquals("Leaf shape/oval", onEdt(() -> mainPanel.getStatusBarText()));

		// without thumbnails there is no gallery: Leaf shape shows its three states
		JToggleButton featureThumbnails = components(mainPanel, JToggleButton.class).stream()
				.filter(b -> "Show feature image thumbnails".equals(b.getToolTipText())).findFirst().get();
		onEdt(() -> featureThumbnails.doClick());
		idle();
		assertEquals(3, (int) onEdt(() -> features.getModel().getChildCount(features.getModel().getChild(features.getModel().getRoot(), 0))));
	}

	@Test
	public void refreshReloadsATreeThumbnailWhoseImageChangedOnDisk() throws Exception {
		File key = PlayerTestSupport.buildKey(tmp.newFolder("SampleKey"), Integer.MAX_VALUE);
		manager = PlayerTestSupport.start(key);
		PlayerTestSupport.closeDialogs();
		AbstractItemTree entities = manager.getActiveEntityTree();
		CoreItemTreeNode beta = manager.playerKey.entityTree.getNode(11L);
		// The renderer component for Beta's row (node 11) holds the image button whose thumbnail
		// is read. waitFor covers the loading time, until the centre shows the built image's
		// colour.
		ImageMediaIconTreeButton button = components((Container) onEdt(() -> entities.getCellRenderer()
				.getTreeCellRendererComponent(entities, beta, false, false, true, 1, false)), ImageMediaIconTreeButton.class).get(0);
		waitFor(() -> thumbnailColour(button, beta) == 0x30a030);

		// A solid blue 40 × 30 PNG overwrites beta.png. refresh_item_trees must reload it, turning
		// the same button's centre to 0x0000ff.
		BufferedImage blue = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Graphics g = blue.getGraphics();
		g.setColor(java.awt.Color.BLUE);
		g.fillRect(0, 0, 40, 30);
		javax.imageio.ImageIO.write(blue, "png", new File(key.getParentFile(), "Media/images/beta.png"));
		PlayerTestSupport.menu(manager, "refresh_item_trees");
		waitFor(() -> thumbnailColour(button, beta) == 0x0000ff);
	}

	/** The colour at the middle of the item's tree thumbnail (or of the loading image). */
	private static int thumbnailColour(ImageMediaIconTreeButton button, CoreItemTreeNode item) {
		BufferedImage image = (BufferedImage) ((javax.swing.ImageIcon) onEdt(() -> button.getThumbIcon(item))).getImage();
		// The mask drops alpha so only RGB is compared.
		return image.getRGB(image.getWidth() / 2, image.getHeight() / 2) & 0xffffff;
	}

	/** The sample key, its round state given Alpha's image. */
	private File keyWithARoundLeafImage() throws Exception {
		File key = PlayerTestSupport.buildKey(tmp.newFolder("SampleKey"), Integer.MAX_VALUE);
		// Inserts a media item for alpha.png, linked to item 2 at index 1, just before the closing
		// media_data tag. If that exact text with its single leading space is absent, replace
		// leaves the XML unchanged.
		String xml = new String(Files.readAllBytes(new File("src/test/resources/samplekey/key.data").toPath()), "UTF-8")
				.replace(" </media_data>", "  <media_item media_id=\"33\" media_path=\"images\\alpha.png\" media_path_type=\"relative\""
						+ " media_type=\"image\"><media_details item_id=\"2\" media_index=\"1\"/></media_item>\n </media_data>");
		// Rewrites the built key's data file as a zip holding only key.data with the changed XML.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(key.getParentFile(), "Data/SampleKey.data")))) {
			out.putNextEntry(new ZipEntry("key.data"));
			out.write(xml.getBytes("UTF-8"));
		}
		return key;
	}

	/** Clicks, as a user does, the part of the row of node id that part picks out of the row's renderer. */
	private static void clickInRow(AbstractItemTree tree, long id, Function<Component, Component> part) {
		onEdt(() -> {
			int row = 0;
			// Walks rows from the top until one's node has the id, so the node must be visible in
			// the tree.
			while (((CoreItemTreeNode) tree.getPathForRow(row).getLastPathComponent()).getId() != id) {
				row++;
			}
			Rectangle bounds = tree.getRowBounds(row);
			// The renderer is laid out at the row's bounds so the chosen part gets a real
			// position. The part's centre is converted into renderer coordinates, then offset by
			// the row origin to give tree coordinates.
			Component renderer = tree.getCellRenderer().getTreeCellRendererComponent(tree,
					tree.getPathForRow(row).getLastPathComponent(), true, true, true, row, true);
			renderer.setBounds(bounds);
			renderer.doLayout();
			Component target = part.apply(renderer);
			target.getParent().doLayout();
			Point p = SwingUtilities.convertPoint(target, target.getWidth() / 2, target.getHeight() / 2, renderer);
			// Press, release and click are sent in that order, as a real left click produces them.
			for (int event : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				tree.dispatchEvent(new MouseEvent(tree, event, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
						bounds.x + p.x, bounds.y + p.y, 1, false, MouseEvent.BUTTON1));
			}
		});
		idle();
	}

	private List<JComponent> thumbnails() {
		List<JComponent> thumbnails = new ArrayList<JComponent>();
		for (JComponent c : components(manager.entityImagePanel, JComponent.class)) {
			if (c instanceof ImageComponent) {
				thumbnails.add(c);
			}
		}
		return thumbnails;
	}

	private List<String> thumbnailNames() {
		List<String> names = new ArrayList<String>();
		for (JComponent thumbnail : thumbnails()) {
			// Label index 1 of each thumbnail carries the entity name.
			names.add(components(thumbnail, JLabel.class).get(1).getText());
		}
		return names;
	}

	private static AbstractButton button(Container container, String toolTip) {
		// get() throws NoSuchElementException when no button has the tooltip.
		return components(container, AbstractButton.class).stream().filter(b -> toolTip.equals(b.getToolTipText())).findFirst().get();
	}

	private String imagesTitle() {
		return onEdt(() -> components(manager.entityImagePanel, JLabel.class).get(0).getText());
	}

	/** The text of every text area and page in the container, each followed by "|". */
	private static String text(Container container) {
		return onEdt(() -> {
			StringBuilder text = new StringBuilder();
			for (JTextArea area : components(container, JTextArea.class)) {
				text.append(area.getText()).append('|');
			}
			for (JEditorPane page : components(container, JEditorPane.class)) {
				// Whitespace is collapsed to single spaces so page layout does not affect the
				// contains checks.
				text.append(page.getDocument().getText(0, page.getDocument().getLength()).replaceAll("\\s+", " ")).append('|');
			}
			return text.toString();
		});
	}

	/** The number of the component's pixels, as it paints itself, that match: red ones, or those the screen shows alike. */
	private static int pixels(JComponent c, boolean onScreen) {
		return onEdt(() -> {
			BufferedImage own = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics g = own.getGraphics();
			c.paint(g);
			g.dispose();
			Point at = onScreen ? c.getLocationOnScreen() : null;
			// With onScreen set, Robot captures the screen area at the component's on-screen
			// location.
			BufferedImage screen = onScreen ? new Robot().createScreenCapture(new Rectangle(at.x, at.y, c.getWidth(), c.getHeight())) : null;
			int same = 0;
			for (int x = 0; x < own.getWidth(); x++) {
				for (int y = 0; y < own.getHeight(); y++) {
					// The XOR of two RGB values is zero in its low 24 bits only when they match. A
					// pixel therefore counts when it equals the capture, or pure red 0xFF0000 when
					// not on screen.
					same += ((own.getRGB(x, y) ^ (onScreen ? screen.getRGB(x, y) : 0xFF0000)) & 0xFFFFFF) == 0 ? 1 : 0;
				}
			}
			return same;
		});
	}

	/** The share of the component that the screen shows as the component paints itself. */
	private static double shownOnScreen(JComponent c) {
		// For example, 0.95 means 95% of the pixels appear on screen as painted; a window on top
		// lowers it.
		return pixels(c, true) / (double) (c.getWidth() * c.getHeight());
	}
}
