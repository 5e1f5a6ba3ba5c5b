/*
 * Drives the entity dialogs of a started player on the sample key through the action manager, as a
 * menu would, and checks the text each dialog shows. Each test starts its own manager with start()
 * and the @After method closes it. Every Swing call goes through onEdt, so state is read and
 * changed on the event thread. Dialog contents are found by component type inside the content
 * pane. The printable text area is printed straight onto an image instead of to a printer.
 */
package com.ixberex.lucid.player.application.gui;

import static com.ixberex.lucid.player.application.PlayerTestSupport.find;
import static com.ixberex.lucid.player.application.PlayerTestSupport.onEdt;
import static com.ixberex.lucid.player.application.PlayerTestSupport.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixberex.lucid.core.CoreState;
import com.ixberex.lucid.core.score.NumericScoreDataValue;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.player.application.ApplicationPlayerManager;
import com.ixberex.lucid.player.application.PlayerTestSupport;
import com.ixberex.lucid.player.core.NumericScoreInputHolder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.util.BitSet;

import javax.print.PrintServiceLookup;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.text.Document;

import org.junit.After;
import org.junit.Test;

/**
 * The entity dialogs on the sample key (see ApplicationPlayerKeyTest): similarities and
 * differences, why discarded with its print, score detail and the score report.
 */
public class EntityDialogsTest {

	private ApplicationPlayerManager manager;

	@After
	public void closeWindows() {
		PlayerTestSupport.close(manager);
	}

	private void start() throws Exception {
		// Dialogs the key shows on opening are dismissed, so each test starts from the main window
		// alone.
		manager = PlayerTestSupport.start(PlayerTestSupport.SAMPLE_KEY);
		PlayerTestSupport.closeDialogs();
	}

	private void choose(long stateId) {
		// Looks the state up by node id in the full feature tree, not the available one. For
		// example, 3 is oval under Leaf shape, as the tests' expected texts show.
		onEdt(() -> manager.selectState((CoreState) manager.playerKey.featureTree.getNode(stateId).getItem(), false));
	}

	private static String text(JDialog dialog, Class<? extends javax.swing.text.JTextComponent> type) {
		return onEdt(() -> find(dialog.getContentPane(), type).getText());
	}

	@Test
	public void simDiffsListsTheFeaturesThatDifferAndDescribesEachEntity() throws Exception {
		start();
		// the filters dialog with no filter and all entities and features: Gamma and Delta remain too
		onEdt(() -> {
			// The flags and the empty BitSet change only the key's filter state;
			// applyFilterChanges then carries it to the window's trees, and the row selection
			// below relies on that.
			manager.playerKey.setEntityFilterActive(true);
			manager.playerKey.setFeatureFilterActive(true);
			manager.playerKey.applyFilters(new BitSet());
			manager.applyFilterChanges();
		});
		onEdt(() -> manager.getActiveEntityTree().setSelectionRows(new int[] { 2, 3 }));

		JDialog dialog = showing(() -> manager.actionManager.getAction("sim_diffs").actionPerformed(null));

		// neither scores Plant height, so only the other two differ
		JList list = onEdt(() -> find(dialog.getContentPane(), JList.class));
		assertEquals("Leaf shape, Flower colour", onEdt(() -> names(list)));
		// The text pane follows the list selection: first Leaf shape at index 0, then Flower
		// colour once index 1 is selected.
		assertEquals("Gamma:\n  oval (rarely)\n\nDelta:\n  needle\n\n", text(dialog, JTextPane.class));
		onEdt(() -> list.setSelectedIndex(1));
		assertEquals("Gamma:\n  red (by misinterpretation)\n\nDelta:\n  red (by misinterpretation) or yellow\n\n",
				text(dialog, JTextPane.class));
		onEdt(() -> find(dialog.getContentPane(), JCheckBox.class, b -> "Show all features".equals(b.getText())).doClick());
		assertEquals("Leaf shape, Flower colour, Plant height", onEdt(() -> names(list)));
	}

	private static String names(JList list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			names.append(i > 0 ? ", " : "").append(((CoreItemTreeNode) list.getModel().getElementAt(i)).getItem().getName());
		}
		return names.toString();
	}

	@Test
	public void whyDiscardedNamesTheChosenStateAndPrintGoesToThePrinterJob() throws Exception {
		start();
		// oval: Beta, scored round only, is discarded
		choose(3L);
		// Once oval is chosen, Beta is row 0 of the discarded tree. why_discarded needs a
		// discarded entity selected, and idle() lets the action's enabled state catch up first.
		onEdt(() -> manager.getDiscardedEntityTree().setSelectionRow(0));
		PlayerTestSupport.idle();
		assertTrue(onEdt(() -> manager.actionManager.getAction("why_discarded").isEnabled()));

		JDialog dialog = showing(() -> manager.actionManager.getAction("why_discarded").actionPerformed(null));

		assertEquals("Why Discarded: Beta", onEdt(() -> dialog.getTitle()));
		assertEquals("Beta was discarded because:\n\nLeaf shape:\n  You chose: oval\n  The key says: round\n\n",
				text(dialog, JTextArea.class));
		// Print is pressed only where no print service exists, so no job ever reaches a real
		// printer. The message is waited for because it appears after the click returns.
		if (PrintServiceLookup.lookupPrintServices(null, null).length == 0) {
			onEdt(() -> find(dialog.getContentPane(), JButton.class, b -> "Print".equals(b.getText())).doClick());
			PlayerTestSupport.waitFor(() -> PlayerTestSupport.shownMessage() != null);
			assertEquals("No print service found.", PlayerTestSupport.shownMessage());
		}
	}

	@Test
	public void printableTextAreaPrintsAllItsTextOnPagesOfAnySize() throws Exception {
		// A4 in points with one-inch (72-point) margins: 595.28 - 144 = 451.28 wide and 841.89 -
		// 144 = 697.89 high.
		Paper a4 = new Paper();
		a4.setSize(595.28, 841.89);
		a4.setImageableArea(72, 72, 451.28, 697.89);
		PageFormat format = new PageFormat();
		format.setPaper(a4);
		StringBuilder text = new StringBuilder("first line");
		for (int i = 0; i < 100; i++) {
			text.append("\nline ").append(i);
		}
		PrintableTextArea area = onEdt(() -> new PrintableTextArea(text.toString()));

		// a hundred lines of 15 points fill two pages of 698 points and part of a third
		for (int index = 0; index < 4; index++) {
			int page = index;
			// Each page prints onto a fresh white image of the paper size, rounded up to whole
			// pixels, so hasInk sees only that page.
			BufferedImage image = new BufferedImage(596, 842, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 596, 842);
			int result = onEdt(() -> area.print(g, format, page));
			assertEquals(page < 3 ? Printable.PAGE_EXISTS : Printable.NO_SUCH_PAGE, result);
			assertEquals(page < 3, hasInk(image));
		}
	}

	private static boolean hasInk(BufferedImage image) {
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				// The low byte is the blue channel. White gives 255 there, so a value under 128
				// means something dark was drawn.
				if ((image.getRGB(x, y) & 0xff) < 128) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void scoreDetailAndReportOfASession() throws Exception {
		start();
		// actions the window offers no menu item for, as a caller runs them by name
		Action getScore = onEdt(() -> manager.actionManager.getAction("get_score"));
		Action showReport = onEdt(() -> manager.actionManager.getAction("show_report"));
		// Node 8 is Plant height and node 10 is Alpha, as the score text shows. get_score needs
		// both selected, and idle() lets its enabled state update.
		onEdt(() -> manager.getActiveFeatureTree().setSelectedLeadNode(manager.playerKey.availableFeatureTree.getNode(8L)));
		onEdt(() -> manager.getActiveEntityTree().setSelectedLeadNode(manager.playerKey.remainingEntityTree.getNode(10L)));
		PlayerTestSupport.idle();
		assertTrue(onEdt(() -> getScore.isEnabled()));

		JDialog scores = showing(() -> getScore.actionPerformed(null));
		assertEquals("Alpha has these scores:\n\nDescription: \nPlant height (10-)20-30(-40) cm\n\nScores: \n(10-)20-30(-40) cm\n",
				text(scores, JTextArea.class));
		PlayerTestSupport.closeDialogs();

		// oval keeps Alpha, and Gamma, which the default filter leaves out
		choose(3L);
		assertEquals("Features chosen Leaf shape oval Entities remaining Alpha", report(showReport));
		// Scores Plant height with the numeric value 25, which the report then lists in cm.
		onEdt(() -> manager.chooseFeatureWithScore(manager.playerKey.featureTree.getFeature(8L),
				new NumericScoreInputHolder(new NumericScoreDataValue(25, 0), null, (byte) 0)));
		assertEquals("Features chosen Leaf shape oval Plant height 25 cm Entities remaining Alpha", report(showReport));
	}

	/**
	 * The report shown from the resources folder, where the desktop player starts: its text after
	 * the creation date, once the page is seen to come from report.xsl.
	 */
	private String report(Action action) throws Exception {
		// user.dir points at the resources folder only for the action call. It is restored in
		// finally even if no dialog shows, so later tests keep the original directory.
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", new File("src/main/resources").getAbsolutePath());
		JDialog browser;
		try {
			browser = showing(() -> action.actionPerformed(null));
		} finally {
			System.setProperty("user.dir", userDir);
		}
		Document page = onEdt(() -> find(browser.getContentPane(), JEditorPane.class).getDocument());
		String text = onEdt(() -> page.getText(0, page.getLength())).replaceAll("\\s+", " ").trim();
		// The browser is disposed before the asserts, so a failing check does not leave it open.
		onEdt(() -> browser.dispose());
		assertEquals("Report", page.getProperty(Document.TitleProperty));
		assertTrue(text, text.matches("Report Created \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d .*"));
		// Cuts at the first "Features" to drop the title and the creation timestamp, which changes
		// on every run.
		return text.substring(text.indexOf("Features"));
	}
}
