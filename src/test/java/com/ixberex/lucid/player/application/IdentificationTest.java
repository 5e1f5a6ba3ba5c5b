/*
 * Drives the player window with the sample key through its trees, menus and dialogs. It checks
 * which entities remain or are discarded as states, numeric values, matching options, filters,
 * best-feature modes, pruning, shortcuts and sorting modes change. Each test starts its own player
 * through startPlayer, and the manager is closed after every test. The helpers do their clicks and
 * reads on the event thread. In the expected strings, names are separated by spaces and a
 * feature's shown states appear in brackets after its name.
 */
package com.ixberex.lucid.player.application;

import static com.ixberex.lucid.player.application.PlayerTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixberex.lucid.application.gui.AbstractItemTree;
import com.ixberex.lucid.application.gui.AbstractItemTreeButton;
import com.ixberex.lucid.player.application.gui.FeatureItemTreeButton;
import com.ixberex.lucid.player.application.gui.FilterItemTree;
import com.ixberex.lucid.player.application.gui.FiltersDialog;
import com.ixberex.lucid.player.application.gui.MatchValueButton;
import com.ixberex.lucid.player.application.gui.NumericInputDialog;
import com.ixberex.lucid.player.application.gui.ShortcutFeaturesDialog;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Test;

/**
 * Identifying in the window with the sample key (see ApplicationPlayerKeyTest): states, numeric
 * values, matching options, filters, best features, pruning, shortcuts and ranked sorting, each
 * through the window's own trees, menus and dialogs. The default filter shows Alpha and Beta.
 */
public class IdentificationTest {

	private ApplicationPlayerManager manager;

	@After
	public void closeWindows() {
		close(manager);
	}

	private void startPlayer() throws Exception {
		manager = start(SAMPLE_KEY);
		// Any dialog still open after the key loads is closed, so each test begins at the main
		// window.
		closeDialogs();
	}

	private void choose(long stateId) {
		// Clicks the first button in the row of the given state id, which selects the state, or
		// unselects it when it is already chosen.
		clickRowButton(manager.getActiveFeatureTree(), stateId, FeatureItemTreeButton.class, 0);
	}

	private void enterHeight(String text) throws Exception {
		// Row 8 is Plant height. Clicking it opens the numeric input dialog, and OK applies the
		// typed text.
		clickRowButton(manager.getActiveFeatureTree(), 8, FeatureItemTreeButton.class, 0);
		NumericInputDialog dialog = waitForWindow(NumericInputDialog.class);
		onEdt(() -> find(dialog.getContentPane(), JTextField.class).setText(text));
		press("OK");
	}

	private String remaining() {
		return shown(manager.getActiveEntityTree());
	}

	private String lead() {
		AbstractItemTree tree = manager.getActiveFeatureTree();
		// The lead selected node shows which feature the best-feature actions have moved to.
		return onEdt(() -> tree.getSelectedLeadNode().getItem().getName());
	}

	private boolean checked(String action) {
		// Finds the menu-bar item bound to the named action and reports its check mark.
		return onEdt(() -> menuItem(manager.frameParent.getJMenuBar(), manager.actionManager.getAction(action)).isSelected());
	}

	private static String text(Container container) {
		return onEdt(() -> find(container, JLabel.class).getText());
	}

	/** The Trees (0) or Lists (1) tabs of the features and the entities. */
	private void showTab(int index) {
		// Both tab panes switch together: the feature tabs, then the entity tabs, which are found
		// as the right side of the split pane that holds the feature tabs.
		onEdt(() -> {
			JTabbedPane features = find(manager.frameParent.getContentPane(), JTabbedPane.class);
			features.setSelectedIndex(index);
			((JTabbedPane) ((JSplitPane) features.getParent()).getRightComponent()).setSelectedIndex(index);
		});
		idle();
	}

	@Test
	public void choosingStatesAndValuesMovesTheEntities() throws Exception {
		startPlayer();
		choose(2); // round: Alpha and Beta
		assertEquals("Leaf shape[round]", shown(manager.getChosenFeatureTree()));
		assertEquals("Alpha Beta", remaining());

		// yellow excludes any leaf shape: Yes unselects round; only Delta (filtered out) is yellow
		choose(7);
		press("Yes");
		assertEquals("Flower colour[yellow]", shown(manager.getChosenFeatureTree()));
		assertEquals("Flower colour[red yellow] Plant height", shown(manager.getActiveFeatureTree()));
		assertEquals("", remaining());
		// Both entities of the default filter, Alpha and Beta, are counted as discarded.
		assertEquals("Entities Discarded: 2", text(manager.entitiesDiscardedPane));
		// Clicking yellow again in the chosen tree unselects it and brings both entities back.
		clickRowButton(manager.getChosenFeatureTree(), 7, FeatureItemTreeButton.class, 0);
		assertEquals("", shown(manager.getChosenFeatureTree()));
		assertEquals("Alpha Beta", remaining());

		// Plant height: Alpha 10-40 cm, Beta 50-80 cm
		enterHeight("25");
		// 25 lies only in Alpha's 10-40 range, so Beta is discarded. 100 fits neither entity, and
		// >45 keeps only Beta's 50-80 range.
		assertEquals("Alpha", remaining());
		assertEquals("Beta", shown(manager.getDiscardedEntityTree()));
		enterHeight("100");
		assertEquals("", remaining());
		enterHeight(">45");
		assertEquals("Beta", remaining());
		enterHeight("abc");
		// Text that cannot be read brings up an error message. After OK, the earlier value >45
		// stays chosen and Beta still remains.
		assertTrue(String.valueOf(shownMessage()).startsWith("The value could not be read:"));
		press("OK");
		assertEquals("Plant height", shown(manager.getChosenFeatureTree()));
		assertEquals("Beta", remaining());
		enterHeight("25");
		// An empty value clears the height, so both entities return.
		enterHeight("");
		assertEquals("Alpha Beta", remaining());

		// The Lists tab behaves the same way: oval discards Beta, and unselecting it in the chosen
		// list restores Beta.
		showTab(1);
		clickRowButton(manager.getActiveFeatureTree(), 3, FeatureItemTreeButton.class, 0); // oval
		assertEquals("Leaf shape[oval]", shown(manager.getChosenFeatureTree()));
		assertEquals("Alpha", remaining());
		assertEquals("Beta", shown(manager.getDiscardedEntityTree()));
		clickRowButton(manager.getChosenFeatureTree(), 3, FeatureItemTreeButton.class, 0);
		assertEquals("", shown(manager.getChosenFeatureTree()));
		assertEquals("Alpha Beta", remaining());
	}

	@Test
	public void theListsShowAnItemsListViewName() throws Exception {
		startPlayer();
		// Entity 10 is shown in row 0. Its list view name replaces its plain name in the list, and
		// the renderer wraps it in HTML.
		manager.playerKey.entityTree.getNode(10L).getItem().setListViewName("Alpha in the list");
		showTab(1);
		JTree list = manager.getActiveEntityTree();
		assertEquals("<html>Alpha in the list</html>", onEdt(() -> {
			// The renderer is asked for row 0's cell directly; the label whose text starts with
			// <html> carries the name.
			Container cell = (Container) list.getCellRenderer().getTreeCellRendererComponent(list, list.getPathForRow(0).getLastPathComponent(), false, false, true, 0, false);
			return find(cell, JLabel.class, label -> label.getText().startsWith("<html>")).getText();
		}));
	}

	@Test
	public void optionsAndFiltersChangeTheEntitiesAsTheKeyRuleSays() throws Exception {
		startPlayer();
		menu(manager, "show_filters_dialog");
		waitForWindow(FiltersDialog.class);
		// Pressing All entities twice leaves no filter chosen, so OK is refused with a message.
		press("All entities");
		press("All entities");
		press("OK");
		assertEquals("Choose at least one filter.", shownMessage());
		press("OK");
		assertEquals(1, openDialogs().length); // the filters dialog stays open for a correction
		closeDialogs();

		menu(manager, "show_filters_dialog");
		// Clicking node 20 in the dialog's filter tree lets all four entities remain, Gamma and
		// Delta included.
		clickRowButton(find(waitForWindow(FiltersDialog.class).getContentPane(), FilterItemTree.class), 20, AbstractItemTreeButton.class, 0);
		press("OK");
		assertEquals("Alpha Beta Gamma Delta", remaining());

		// red: Alpha 1, Beta uncertain 3, Gamma misinterpreted 4, Delta 5 (needs both options)
		choose(6);
		assertEquals("Alpha Beta Gamma Delta", remaining());
		// Both options start on here, so all four entities remain. Turning retain_uncertains off
		// drops Beta and Delta. Turning allow_misinterpretations off then drops Gamma, and turning
		// uncertains back on returns Beta.
		menu(manager, "retain_uncertains");
		assertEquals("Alpha Gamma", remaining());
		assertEquals("Entities Remaining: 2", text(manager.entitiesRemainingPane));
		assertFalse(checked("retain_uncertains"));
		menu(manager, "allow_misinterpretations");
		assertEquals("Alpha", remaining());
		menu(manager, "retain_uncertains");
		assertEquals("Alpha Beta", remaining());
		menu(manager, "allow_misinterpretations");
		assertTrue(checked("allow_misinterpretations"));

		choose(6);
		choose(2);
		choose(3); // Gamma scores oval rare (2), Alpha round and oval
		assertEquals("Alpha Beta Gamma", remaining());
		// Switching to all-state matching asks for confirmation. No leaves the mode unchanged. Yes
		// switches it, so only Alpha, which has both round and oval, remains, and the any-state
		// item loses its check.
		menu(manager, "all_states_matching_type");
		press("No");
		assertEquals("Alpha Beta Gamma", remaining());
		assertFalse(checked("all_states_matching_type"));
		menu(manager, "all_states_matching_type");
		press("Yes");
		assertEquals("Alpha", remaining());
		assertTrue(checked("all_states_matching_type"));
		assertFalse(checked("any_state_matching_type"));

		// Once keep_filters_on_restart is toggled, a restart keeps the four-entity filter instead
		// of returning to the default Alpha and Beta.
		menu(manager, "keep_filters_on_restart");
		menu(manager, "restart_key");
		assertEquals("Alpha Beta Gamma Delta", remaining());
	}

	@Test
	public void bestFeaturesPruningAndShortcutsFollowTheRemainingEntities() throws Exception {
		startPlayer();
		// over Alpha and Beta: Plant height splits them (1.0), Leaf shape 5/3, Flower colour 2
		showTab(1);
		// In the lists, sorting by best orders the features by how well they split the remaining
		// entities, so Plant height comes first.
		menu(manager, "sort_best_mode");
		menu(manager, "activate_best");
		assertEquals("Plant height Leaf shape[round oval needle] Flower colour[red yellow]", shown(manager.getActiveFeatureTree()));
		showTab(0);
		// In the trees, activate_best selects the top-ranked feature. find_next_best steps down
		// the ranking and is disabled at the last feature; find_previous_best steps back.
		menu(manager, "activate_best");
		assertEquals("Plant height", lead());
		menu(manager, "find_next_best");
		menu(manager, "find_next_best");
		assertEquals("Flower colour", lead());
		assertFalse(onEdt(() -> menuItem(manager.frameParent.getJMenuBar(), manager.actionManager.getAction("find_next_best")).isEnabled()));
		menu(manager, "find_previous_best");
		assertEquals("Leaf shape", lead());
		// In automatic mode, the lead moves to the best unchosen feature after each change.
		menu(manager, "auto_best_mode");
		enterHeight("5-100"); // both fit: the height is chosen and Leaf shape ranks first
		assertEquals("Leaf shape", lead());

		// only Alpha left: no leaf shape separates anything
		enterHeight("25");
		// Pruning hides Leaf shape, which separates nothing once Alpha alone remains;
		// restore_redundants brings it back.
		menu(manager, "prune_redundants");
		assertEquals("Flower colour[red yellow] Plant height", shown(manager.getActiveFeatureTree()));
		menu(manager, "restore_redundants");
		assertEquals("Leaf shape[round oval needle] Flower colour[red yellow] Plant height", shown(manager.getActiveFeatureTree()));
		menu(manager, "prune_redundants");
		// With automatic pruning on, clearing the height and choosing round prunes again at once.
		menu(manager, "auto_prune_redundants");
		enterHeight("");
		choose(2); // Alpha and Beta: needle, which neither has, goes
		assertEquals("Leaf shape[round oval] Flower colour[red yellow] Plant height", shown(manager.getActiveFeatureTree()));

		// oval is the only state one entity of two has
		menu(manager, "restart_key");
		// After the restart, the shortcut dialog offers only oval. Choosing it there closes the
		// dialog and puts oval in the chosen tree.
		menu(manager, "shortcut_features");
		JTree shortcuts = find(waitForWindow(ShortcutFeaturesDialog.class).getContentPane(), JTree.class);
		assertEquals("Leaf shape[oval]", shown(shortcuts));
		clickRowButton(shortcuts, 3, FeatureItemTreeButton.class, 0);
		waitFor(() -> openDialogs().length == 0);
		assertEquals("Leaf shape[oval]", shown(manager.getChosenFeatureTree()));
		clickRowButton(manager.getChosenFeatureTree(), 3, FeatureItemTreeButton.class, 0);
		choose(2); // Alpha and Beta share red and both have a height
		menu(manager, "shortcut_features");
		assertEquals("This key has no shortcut features.", shownMessage());
	}

	@Test
	public void findBestSelectsTheOnlyFeatureLeft() throws Exception {
		startPlayer();
		choose(7); // yellow hides Leaf shape; no entity of the default filter is yellow
		menu(manager, "prune_redundants"); // with no entity left, Plant height goes too
		assertEquals("Flower colour[yellow]", shown(manager.getActiveFeatureTree()));
		// activate_best still selects a feature when Flower colour is the only one left.
		menu(manager, "activate_best");
		assertEquals("Flower colour", lead());
	}

	@Test
	public void rankedSortingOrdersTheEntitiesByMatchValue() throws Exception {
		startPlayer();
		choose(2);
		enterHeight("60"); // Beta matches both, Alpha only round
		assertEquals("Beta", remaining());
		// Ranked sorting lists Alpha after Beta by match value and hides the discarded pane.
		// Filtered sorting brings back the plain remaining list and shows the pane again.
		menu(manager, "ranked_sorting_mode");
		assertEquals("Beta Alpha", remaining());
		JTree list = manager.getActiveEntityTree();
		String values = onEdt(() -> {
			StringBuilder shown = new StringBuilder();
			for (int row = 0; row < list.getRowCount(); row++) {
				// Each row's cell holds a MatchValueButton whose label gives the match percentage:
				// Beta matches both chosen values (100%), Alpha one of two (50%). Each label ends
				// in a space, which is why the expected string ends with one.
				Component cell = list.getCellRenderer().getTreeCellRendererComponent(list, list.getPathForRow(row).getLastPathComponent(), false, false, true, row, false);
				shown.append(text(find((Container) cell, MatchValueButton.class)));
			}
			return shown.toString();
		});
		assertEquals("100% 50% ", values);
		assertFalse(onEdt(() -> manager.entitiesDiscardedListPane.isVisible()));

		menu(manager, "filtered_sorting_mode");
		assertEquals("Beta", remaining());
		assertTrue(onEdt(() -> manager.entitiesDiscardedListPane.isVisible()));
	}
}
