/*
 * Drives the key player's user interface around one PlayerKey. It builds the feature and entity
 * trees and their panes, registers the UI actions and the named app states, and passes user
 * choices to the key before refreshing the views those choices affect. The choices covered are
 * choosing features, selecting or unselecting states, restarting, and the matching and sorting
 * options. Each option setter writes to the key first and then mirrors the value into a boolean
 * app state, so whatever listens to that state stays in step. Which tree counts as active depends
 * on the key's feature and entity view modes. initialise must run before the other methods,
 * because it creates the key, the trees, the states and the main panel that they all use.
 */
package com.ixberex.lucid.player.application;

import com.ixberex.CBITException;
import com.ixberex.application.ErrorManager;
import com.ixberex.application.context.AppState;
import com.ixberex.application.context.AppStateNotificationListener;
import com.ixberex.application.gui.MouseEventConsumer;
import com.ixberex.application.i18n.LocaleChangeNotificationListener;
import com.ixberex.application.laf.LookAndFeelNotificationListener;
import com.ixberex.application.task.VisualTaskMonitor;
import com.ixberex.lucid.application.LucidCentralManager;
import com.ixberex.lucid.application.gui.AbstractItemTree;
import com.ixberex.lucid.application.gui.AbstractItemTreeCellRenderer;
import com.ixberex.lucid.application.gui.ItemTreePane;
import com.ixberex.lucid.core.CoreEntity;
import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.core.CoreItem;
import com.ixberex.lucid.core.CoreState;
import com.ixberex.lucid.core.score.DependencyScore;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.core.util.StringUtils;
import com.ixberex.lucid.player.applet.actions.AppletShowReportAction;
import com.ixberex.lucid.player.application.actions.AboutKeyAction;
import com.ixberex.lucid.player.application.actions.ActivateBestAction;
import com.ixberex.lucid.player.application.actions.AllStatesMatchingTypeAction;
import com.ixberex.lucid.player.application.actions.AllowMisinterpretationsAction;
import com.ixberex.lucid.player.application.actions.AnyStateMatchingTypeAction;
import com.ixberex.lucid.player.application.actions.AutoBestModeAction;
import com.ixberex.lucid.player.application.actions.AutoPruneRedundantsAction;
import com.ixberex.lucid.player.application.actions.CollapseTreeAction;
import com.ixberex.lucid.player.application.actions.ExitAppAction;
import com.ixberex.lucid.player.application.actions.ExpandTreeAction;
import com.ixberex.lucid.player.application.actions.FilteredSortingModeAction;
import com.ixberex.lucid.player.application.actions.FindBestModeAction;
import com.ixberex.lucid.player.application.actions.FindNextBestFeatureAction;
import com.ixberex.lucid.player.application.actions.FindPreviousBestFeatureAction;
import com.ixberex.lucid.player.application.actions.GetScoreAction;
import com.ixberex.lucid.player.application.actions.HelpAction;
import com.ixberex.lucid.player.application.actions.KeepFiltersOnRestartAction;
import com.ixberex.lucid.player.application.actions.OpenKeyAction;
import com.ixberex.lucid.player.application.actions.PruneRedundantsAction;
import com.ixberex.lucid.player.application.actions.RankedSortingModeAction;
import com.ixberex.lucid.player.application.actions.RefreshItemTreesAction;
import com.ixberex.lucid.player.application.actions.RestartKeyAction;
import com.ixberex.lucid.player.application.actions.RestoreRedundantsAction;
import com.ixberex.lucid.player.application.actions.RetainUncertainsAction;
import com.ixberex.lucid.player.application.actions.ShortcutFeaturesAction;
import com.ixberex.lucid.player.application.actions.ShowAboutBoxAction;
import com.ixberex.lucid.player.application.actions.ShowFiltersDialogAction;
import com.ixberex.lucid.player.application.actions.ShowHomePageAction;
import com.ixberex.lucid.player.application.actions.ShowReportAction;
import com.ixberex.lucid.player.application.actions.SimDiffsAction;
import com.ixberex.lucid.player.application.actions.SortBestModeAction;
import com.ixberex.lucid.player.application.actions.WhyDiscardedAction;
import com.ixberex.lucid.player.application.actions.i18n.SelectFontAction;
import com.ixberex.lucid.player.application.actions.i18n.SelectLanguageAction;
import com.ixberex.lucid.player.application.gui.EntityImagePanel;
import com.ixberex.lucid.player.application.gui.EntityItemTree;
import com.ixberex.lucid.player.application.gui.EntityListTree;
import com.ixberex.lucid.player.application.gui.FeatureItemTree;
import com.ixberex.lucid.player.application.gui.FeatureListTree;
import com.ixberex.lucid.player.application.gui.MainPanel;
import com.ixberex.lucid.player.application.gui.ManualDiscardDropTarget;
import com.ixberex.lucid.player.application.gui.ManualDiscardTransferHandler;
import com.ixberex.lucid.player.application.gui.MatchValueButton;
import com.ixberex.lucid.player.application.gui.SearchableItemTree;
import com.ixberex.lucid.player.application.gui.ShortcutFeaturesDialog;
import com.ixberex.lucid.player.application.gui.simdiffs.SimDiffsDialog;
import com.ixberex.lucid.player.application.tasks.OpenKeyTask;
import com.ixberex.lucid.player.core.AppletPlayerKey;
import com.ixberex.lucid.player.core.ApplicationPlayerKey;
import com.ixberex.lucid.player.core.NumericScoreInputHolder;
import com.ixberex.lucid.player.core.PlayerKey;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

/**
 * Abstract manager that listens to three sources: named app states, locale changes and
 * look-and-feel properties. Subclasses supply loadKey, and initialise picks the key
 * implementation from the subclass type.
 */
public abstract class PlayerManager extends LucidCentralManager implements AppStateNotificationListener, LocaleChangeNotificationListener, LookAndFeelNotificationListener
{
	private static Logger logger = Logger.getLogger(PlayerManager.class);
	
	/**
	 * Created in initialise and also stored in the inherited key field. It is null until then,
	 * which is why receiveLocaleChangeNotification checks it, since that listener is registered in
	 * the constructor.
	 */
	public PlayerKey playerKey;

	/**
	 * Feature view modes: the hierarchical trees or the lists.
	 */
	public static final int TREE_VIEW_MODE = 0;
	public static final int LIST_VIEW_MODE = 1;
	
	/**
	 * Every feature and entity collection is shown twice: once as a hierarchical item tree and
	 * once as a list tree. Both views are built over the same key collections. The getters below
	 * return the one that matches the current view mode.
	 */
	public FeatureItemTree featuresAvailableTree;
	public FeatureItemTree featuresChosenTree;
	public EntityItemTree entitiesDiscardedTree;
	public EntityItemTree entitiesRemainingTree;
	public FeatureListTree featuresAvailableListTree;
	public FeatureListTree featuresChosenListTree;
	public EntityListTree entitiesDiscardedListTree;
	public EntityListTree  entitiesRemainingListTree;
	/**
	 * Each pane wraps one tree with a localised title and icon. Titles are rewritten by
	 * updateFeatureTitles and updateEntityTitles, and highlighting is switched by setActiveTree.
	 */
	public ItemTreePane featuresAvailablePane;
	public ItemTreePane featuresChosenPane;
	public ItemTreePane entitiesDiscardedPane;
	public ItemTreePane entitiesRemainingPane;
	public ItemTreePane featuresAvailableListPane;
	public ItemTreePane featuresChosenListPane;
	public ItemTreePane entitiesDiscardedListPane;
	public ItemTreePane entitiesRemainingListPane;
	/**
	 * Replaces the entity trees when the entity view mode is 2. restartKey and the entity refresh
	 * methods then feed it the remaining entities instead of refreshing trees.
	 */
	public EntityImagePanel entityImagePanel;

	/**
	 * Set from selected_tree_state notifications through setActiveTree. Reset to null in
	 * initialise, so nothing is highlighted until a tree is chosen.
	 */
	public AbstractItemTree activeTree;
	
	/**
	 * Returned by getViewMode. This class never changes it after the initial value of 1.
	 */
	protected int viewMode = 1;
	
	// track index of feature found as next/previous best
	private int bestIndex = 0;

	/**
	 * Kept so refreshAfterItemChange can cancel the open dialog after any change, because the
	 * dialog's content was calculated before that change.
	 */
	private ShortcutFeaturesDialog shortcutFeaturesDialog;

	/**
	 * Last matching type recorded through setMatchingType. changeMatchingType compares the
	 * requested type with it to decide whether to ask the user for confirmation.
	 */
	private int matchingType = 0;
	private int sortingModeValue = 0;
	
	/**
	 * Explicit user overrides. A null value means the getters fall back to the defaults from the
	 * superclass.
	 */
	protected Locale locale;
	protected Font generalFont;
	protected Font explicitItemTreeFont;

	/**
	 * Product identification, set in the constructor.
	 */
	protected String builderApplicationName;

	/**
	 * How the player runs: standalone only for the desktop application; externalKey when the host
	 * hands in a fixed key (a preview); localFeaturesEnabled false in an applet, which can neither
	 * open local keys nor host an internal browser.
	 */
	protected boolean standalone = false;
	protected boolean externalKey = false;
	protected boolean externalCommandEnabled = true;
	protected boolean localFeaturesEnabled = true;




	/**
	 * Sets the inherited product identification fields, then attaches listeners by state name
	 * before any of those states exist. createAppStates later ends the process if listeners are
	 * still unmatched, so every name registered here must have a state created before that check.
	 */
	protected PlayerManager()
	{
		productCode = "33302";
		applicationName = "Lucid_Player";
		builderApplicationName = "Lucid_Builder";
		setVersion("3", "4", "1", "12042007");

		this.registerSelectionListeners();
		this.registerNotificationListeners();
	}

	/**
	* Registers this class as a selection listener to specific application states
	*/
	private void registerSelectionListeners()
	{
		// selected_item is listened to but deliberately ignored by receiveAppStateNotification.
		// Only the tree and view-mode states cause work.
		stateManager.addListener("selected_item", this);
		stateManager.addListener("selected_tree_state", this);
		stateManager.addListener("selected_feature_view_state", this);
		stateManager.addListener("selected_entity_view_state", this);
	}
	
	/**
	* Registers this class as a notification listener to specific application state
	*/
	private void registerNotificationListeners()
	{
		// Subscribes to locale changes and to exactly the three look-and-feel properties that
		// receiveLookAndFeelNotification handles by name.
		localeChangeManager.addListener(this);
		lookAndFeelManager.addListener("general_font", this);
		lookAndFeelManager.addListener("features_display_image_thumbnails", this);
		lookAndFeelManager.addListener("features_display_image_gallery", this);
	}
	
	/**
	* Returns Locale
	*/
	public Locale getLocale()
	{
		// Returns the explicit locale if one was set, otherwise the default locale.
		if(locale != null)
			return locale;
		
		return this.getDefaultLocale();
	}
	
	/**
	* Sets Locale
	*/
	public void setLocale(Locale locale)
	{
		// The field always keeps the chosen locale, so getLocale returns it. When the chosen
		// locale is the same object the key reports as its own, the default locale is applied to
		// the UI instead of the chosen one.
		this.locale = locale;
		
		if(playerKey != null && locale == playerKey.getLocale())
			this.applyLocale(this.getDefaultLocale());
		else
			this.applyLocale(locale);
	}
	
	/**
	* Gets general font
	*/
	public Font getGeneralFont()
	{
		// An explicit font set through setGeneralFont takes priority; otherwise the inherited
		// default is used.
		if(this.getExplicitGeneralFont() != null)
			return this.getExplicitGeneralFont();
		
		return super.getGeneralFont();
	}
	
	/**
	* Gets general font without resorting to default
	*/
	public Font getExplicitGeneralFont()
	{
		return generalFont;
	}
	
	/**
	* Sets the general font
	*/
	public void setGeneralFont(Font font)
	{
		// A null argument clears the override. The effective font, not the argument, is then
		// published and applied, so passing null publishes the inherited default.
		generalFont = font;
		
		lookAndFeelManager.notifyListeners("general_font", this.getGeneralFont());

		this.applyGeneralFont(this.getGeneralFont());
	}

	/**
	* Returns font to be used for ItemTree objects
	*/
	public Font getItemTreeFont()
	{
		// Combines the override's name and style with the default's size. Example: an override of
		// Serif bold at 10pt with a default of 12pt gives Serif bold at 12pt, so users can change
		// the typeface but not the size here.
		if(this.getExplicitItemTreeFont() != null)
		{
			Font font = this.getExplicitItemTreeFont();
			Font font2 = super.getItemTreeFont();
			
			return new Font(font.getFontName(), font.getStyle(), font2.getSize());
		}
		
		return super.getItemTreeFont();
	}
	

	/**
	* Returns font to be used for ItemTree objects without resorting to default
	*/
	public Font getExplicitItemTreeFont()
	{
		return explicitItemTreeFont;
	}
	
	/**
	* Sets the font to be used for TreeObjects
	*/
	public void setExplicitItemTreeFont(Font font)
	{
		// The size comes from the effective item tree font read before the override changes.
		// Example: if the current font is 11pt and the argument is Monospaced plain 20pt, the
		// stored override is Monospaced plain 11pt. Null removes the override, and the effective
		// font is published either way.
		if (font == null)
			explicitItemTreeFont = null;
		else
		{
			Font oldFont = this.getItemTreeFont();
			explicitItemTreeFont = new Font(font.getFontName(), font.getStyle(), oldFont.getSize());
		}
		
		lookAndFeelManager.notifyListeners("item_tree_font", this.getItemTreeFont());
	}



	/**
	* Notification of selection of tree state
	*/
	public void receiveAppStateNotification(AppState state)
	{
		// Dispatches by state name. A null tree value leaves the current active tree unchanged. A
		// view-mode change stores the mode in the key before refreshing, because the tree getters
		// read that mode to decide which tree to refresh.
		if (state.isStateNamed("selected_item") == false)
		{
			if (state.isStateNamed("selected_tree_state"))
			{
				SearchableItemTree tree = (SearchableItemTree)state.getValue();
				if (tree != null)
					this.setActiveTree(tree);
			}
			else if (state.isStateNamed("selected_feature_view_state"))
			{
				// The state carries a long value, which is narrowed to the int view mode. 0
				// selects the hierarchical trees and 1 the list trees.
				int selected = (int)state.getLongValue();
				playerKey.setFeatureModelMode(selected);
				
				// the tree view only supports find best mode
				if(selected == TREE_VIEW_MODE)
				{
					this.setFindBestMode(0);
					stateManager.getState("find_best_mode_state").setValue(Boolean.TRUE);
				}
				// refresh the feature trees
				this.refreshFeatureTrees();
			}
			else if (state.isStateNamed("selected_entity_view_state"))
			{
				// The entity view mode is stored before refreshEntityTrees, which refreshes the
				// image panel instead of the trees when the mode is 2.
				int selected = (int)state.getLongValue();
				playerKey.setEntityModelMode(selected);
				
				// refresh the entity trees
				this.refreshEntityTrees();
			}
		}
	}

	/**
	* Switches to find best/auto best scenario
	*/
	public void activateFindBest()
	{
		// The activated flag is set on the key and in the app state before calculateBest runs. The
		// results are then shown according to the best mode: 0 selects the top feature and 1 ranks
		// the features in the list view. The cursor is restored in finally even if the calculation
		// throws, and that exception still propagates to the caller.
		try
		{
			// set cursor to busy cursor
			this.setMainVisible(true);
			
			// change the app state
			playerKey.setScoreListEnabled(true);
			// the key recomputes the best values after every later choice
			playerKey.markRecomputeNeeded(true);
			stateManager.getState("find_best_activated_state").setValue(Boolean.TRUE);
			
			playerKey.computeBestValues();
			
			// show the best features according to the current best mode
			if (playerKey.getBestMode() == 0)
				this.findBestFeature();
			else if (playerKey.getBestMode() == 1)
				this.showBestFeatures();
		}
		finally
		{
			//set cursor back to default cursor
			this.setMainVisible(false);
		}
	}
	
	public void showShortcutFeaturesDialog()
	{
		// Shortcut features are recalculated on every call. When there are none, only a localised
		// error message appears, and the field keeps whatever dialog it already held.
		playerKey.computeShortcutTree();
	
		if(playerKey.shortcutFeatureTree.getFeatureCount() == 0)
		{
			JOptionPane.showMessageDialog(frameParent, getLanguageString("player_manager_no_shortcut_features"), getLanguageString("player_manager_no_shortcut_features_title"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.shortcutFeaturesDialog = new ShortcutFeaturesDialog(this, playerKey.shortcutFeatureTree, playerKey.shortcutFeatureTreeModel);
		shortcutFeaturesDialog.setVisible(true);
	}
	
	/**
	 * Builds a BitSet of the selected entity node indexes and passes it to the key. Example:
	 * selecting nodes with indexes 3 and 7 gives bits {3, 7}. With nothing selected the set stays
	 * empty and is still passed on. Any exception is wrapped in a CBITException.
	 */
	public void showSimDiffs() throws CBITException
	{
		try
		{
			// get the selected node as BitSet
			BitSet selectedBitSet = new BitSet();
			
			// check how many nodes are selected
			if(this.getActiveEntityTree().getSelectionModel().getSelectionCount() > 1)
			{
				// With more than one node selected, every selection path is read. This relies on
				// the discontiguous selection mode set on the remaining-entity trees in
				// createItemTrees.
				TreePath paths[] = this.getActiveEntityTree().getSelectionPaths();
				
				for(int x=0;x<paths.length;x++)
				{
					CoreItemTreeNode node = (CoreItemTreeNode) paths[x].getLastPathComponent();
					
					if(node != null)
						selectedBitSet.set(node.getId().intValue());
				}
			}
			else
			{
				// With zero or one node selected, only the lead node is used, and a null lead node
				// leaves the set empty.
				CoreItemTreeNode selectedNode = this.getActiveEntityTree().getSelectedLeadNode();
			
				if(selectedNode != null)
					selectedBitSet.set(selectedNode.getId().intValue());
			}
			
			BitSet selectedStateDiffsBitSet = playerKey.computeDifferenceValues(selectedBitSet);
			
			SimDiffsDialog dialog = new SimDiffsDialog(this);
			
			dialog.show(selectedStateDiffsBitSet);
		}
		catch(Exception e)
		{
			throw new CBITException("Error occured calculating sim diffs.", e);
		}	
	}
	
	/**
	* Highlights Best items in the FeatureItemTree
	*/
	public void findBestFeature()
	{
		try
		{
			// set cursor to busy cursor
			this.setMainVisible(true);
			
			// Starts a new walk through the best features, so next and previous count from the
			// first entry of the freshly calculated list.
			bestIndex = 0;
			ArrayList expandedPath = new ArrayList(playerKey.getSortedBestValueIds());
			if (bestIndex < expandedPath.size())
			{
				Long id = (Long)expandedPath.get(0);
				// Features are looked up in the key's available-features collection by id. An id
				// with no node leaves the selection as it was, but the navigation flags are still
				// updated below.
				CoreItemTreeNode node = playerKey.availableFeatureTree.getNode(id);
				if (node != null)
				{
					this.getActiveFeatureTree().expandNode(node);
					this.getActiveFeatureTree().setSelectedLeadNode(node);
					if (this.getActiveFeatureTree().isNodeVisible(node) == false)
						this.getActiveFeatureTree().scrollNodeToVisible(node);
				}
			}
			
			// Next is enabled while bestIndex is before the last entry, and previous while it is
			// past the first. Example: with three ids and bestIndex 0, next is true and previous
			// is false. Exceptions are logged with logger.d and not rethrown.
			stateManager.getState("find_next_best_feature").setValue(Boolean.valueOf(bestIndex < expandedPath.size() - 1));
			stateManager.getState("find_previous_best_feature").setValue(Boolean.valueOf(bestIndex > 0 && bestIndex < expandedPath.size()));
		}
		catch (Exception e)
		{
			logger.error("findBestFeature(): Exception: " + e.toString());
		}
		finally
		{
			//set cursor back to default cursor
			this.setMainVisible(false);
		}
	}
	
	/**
	 * Selects the next of the best features in the available features tree.
	 */
	public void findNextBestFeature()
	{
		try
		{
			// set cursor to busy cursor
			this.setMainVisible(true);
			
			// Moves one step forward only while there is a later entry. Example: with ids [a, b,
			// c] and bestIndex 0, b is selected and bestIndex becomes 1, so both next and previous
			// are enabled. At index 2 nothing moves and next becomes false.
			ArrayList bestPath = new ArrayList(playerKey.getSortedBestValueIds());
			if (bestIndex < bestPath.size() - 1)
			{
				// The pre-increment advances the shared index before the lookup, so the index
				// moves even if the node is not found.
				Long id = (Long)bestPath.get(++bestIndex);
				CoreItemTreeNode node = playerKey.availableFeatureTree.getNode(id);
				if (node != null)
				{
					this.getActiveFeatureTree().expandNode(node);
					this.getActiveFeatureTree().setSelectedLeadNode(node);
					if (this.getActiveFeatureTree().isNodeVisible(node) == false)
						this.getActiveFeatureTree().scrollNodeToVisible(node);
				}
			}
			
			stateManager.getState("find_next_best_feature").setValue(Boolean.valueOf(bestIndex < bestPath.size() - 1));
			stateManager.getState("find_previous_best_feature").setValue(Boolean.valueOf(bestIndex > 0 && bestIndex < bestPath.size()));
		}
		catch (Exception e)
		{
			logger.error("findNextBestFeature(): Exception: " + e.toString());
		}
		finally
		{
			//set cursor back to default cursor
			this.setMainVisible(false);
		}
	}
	
	/**
	 * Selects the previous of the best features in the available features tree.
	 */
	public void findPreviousBestFeature() throws CBITException
	{
		try
		{
			// set cursor to busy cursor
			this.setMainVisible(true);
			
			ArrayList bestPath = new ArrayList(playerKey.getSortedBestValueIds());
			// Moves one step back only when bestIndex is inside the list and past the first entry.
			// The upper bound also guards against a best list that has shrunk since the index was
			// set. Example: at index 2, b is selected and the index becomes 1.
			if (bestIndex > 0 && bestIndex < bestPath.size())
			{
				Long id = (Long)bestPath.get(--bestIndex);
				CoreItemTreeNode node = playerKey.availableFeatureTree.getNode(id);
				if (node != null)
				{
					this.getActiveFeatureTree().expandNode(node);
					this.getActiveFeatureTree().setSelectedLeadNode(node);
					if (this.getActiveFeatureTree().isNodeVisible(node) == false)
						this.getActiveFeatureTree().scrollNodeToVisible(node);
				}
			}
			
			stateManager.getState("find_next_best_feature").setValue(Boolean.valueOf(bestIndex < bestPath.size() - 1));
			stateManager.getState("find_previous_best_feature").setValue(Boolean.valueOf(bestIndex > 0 && bestIndex < bestPath.size()));
		}
		catch (Exception e)
		{
			logger.error("findPreviousBestFeature(): Exception: " + e.toString());
		}
		finally
		{
			//set cursor back to default cursor
			this.setMainVisible(false);
		}
	}	
	
	/**
	* Initialises the PlayerManager
	*/
	public void initialise(String uiClassName) throws CBITException
	{
		// The superclass is initialised first, then the key is created, because actions, states
		// and trees all refer to it. The order below matters: the trees are built over the key's
		// collections, and MainPanel is built from the finished trees and panes. Any failure is
		// logged, printed and rethrown as a CBITException.
		super.initialise(uiClassName);
		
		try
		{
			// determine the playerKey based on the class
			if(this instanceof AppletPlayerManager)
				key = playerKey = new AppletPlayerKey();
			else
				key = playerKey = new ApplicationPlayerKey();

			// register actions
			this.registerActions();

			// create app states
			this.createAppStates();

			// create the item trees and their panes
			this.createItemTrees();
			
			// create the mouse event consumer
			mainComponent = new MouseEventConsumer();
			
			// clear the main window reference
			frameParent = null;
			
			// create the MainPanel, having created the widgets
			panel = new MainPanel(this);

			// initialise state
			bestIndex = 0;

			// These defaults are written to the key directly, without the app-state mirrors. They
			// match the initial values given to the states in createAppStates: misinterpretations
			// and uncertains on, keep filters off, find best mode selected, filtered sorting and
			// any-state matching.
			playerKey.setFiltersUnset(false);
			playerKey.setIncludeUnknownValues(true);
			playerKey.setIncludeMissingValues(true);
			playerKey.setEntitySortMode(0);
			playerKey.setBestMode(0);
			playerKey.setAutoBestMode(false);
			playerKey.setPruneNormalEnabled(false);
			playerKey.setFeatureSortMode(0);
			
			// initialise tree selection
			activeTree = null;
			
			// No tree is active yet, so all eight panes start without highlight colours.
			featuresAvailablePane.setActiveColours(false);
			featuresChosenPane.setActiveColours(false);
			entitiesDiscardedPane.setActiveColours(false);
			entitiesRemainingPane.setActiveColours(false);
			featuresAvailableListPane.setActiveColours(false);
			featuresChosenListPane.setActiveColours(false);
			entitiesDiscardedListPane.setActiveColours(false);
			entitiesRemainingListPane.setActiveColours(false);

			// The state manager is enabled only after the states, trees and MainPanel exist,
			// because the notification handlers in this class use the trees and the key.
			stateManager.setNotifying(true);
			stateManager.notifyStates();
			
			this.updateTitle(null);
		}
		catch (Exception e)
		{
			logger.error("initialise(): exception: " + e.toString());
			e.printStackTrace();
			throw new CBITException("PlayerManager.initialise(): Exception: " + e, e);
		}
	}
	
	public String getClientPrefix()
	{
		return "lkc4";
	}
	
	public String getClientCode()
	{
		return "lk4";
	}

	/**
	* Returns the view mode
	*/
	public int getViewMode()
	{
		return viewMode;
	}

	/**
	* Opens a Key using the supplied URL specification
	*/
	public void openKeyFromUrl(URL documentBase, String urlSpec) throws CBITException
	{
		// re-create the key's URL
		URL	keyUrl;
		
		// The spec is tried as an absolute URL first. If that fails, for example for a relative
		// spec such as keys/demo, it is resolved against documentBase. If both attempts fail, the
		// CBITException names both inputs but carries no cause.
		try
		{
			keyUrl = new URL(urlSpec);
		}
		catch (Exception e)
		{
			try
			{
				keyUrl = new URL(documentBase, urlSpec);
			}
			catch (Exception ee)
			{
				throw new CBITException("Could not create a valid URL with base URL: " + documentBase + " and key URL: " + urlSpec + ".");
			}
		}

		this.openKey(keyUrl);
	}
	
	/**
	* Opens the Key at the given URL in a monitored task
	*/
	public void openKey(URL keyUrl)
	{
		try
		{
			// Loading runs as an OpenKeyTask under a VisualTaskMonitor. Exceptions raised while
			// creating or starting the task are logged and reported to the user with a localised
			// message instead of being thrown.
			OpenKeyTask task = new OpenKeyTask(this, keyUrl);
				
			VisualTaskMonitor vtm = new VisualTaskMonitor(this);
			vtm.attachTask(task);
			vtm.startMonitoring(true, 0);
		}
		catch(Exception e)
		{
			ErrorManager.logException(e);
			JOptionPane.showMessageDialog(frameParent, getLanguageString("open_key_error"), getLanguageString("open_key_error_title"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	* Loads a key from a path
	*/
	public void loadKeyFromPath(String keyName)
	{
		// Always loads a full key, never a preview.
		this.loadKey(keyName, false);
	}
	
	/**
	 * Loads the named key, optionally as a preview.
	 * @param keyName the name of the key (including relative path) to load.
	 */
	public abstract void loadKey(String keyName, boolean loadingPreview);


	public void closePreview()
	{
		logger.debug("closePreview(): not implemented");
	}


	/**
	 * Closes the current key and resets the related application state.
	 */
	public void closeKey()
	{
		// The key is cleared first so that the title counts computed below reflect the empty key.
		// bestIndex is reset so later next and previous calls do not continue from the old key's
		// list.
		try
		{
			// set cursor to busy cursor
			this.setMainVisible(true);
			
			
			
			// clean up 'slate'
			playerKey.clearKeyData();
			
			
			// update app states
			stateManager.getState("key_opened_state").setValue(Boolean.FALSE);
			stateManager.getState("selections_have_been_made_state").setValue(Boolean.FALSE);
			
			// update player state
			bestIndex = 0;
			
			// update title widgets of item panels
			this.updateFeatureTitles();
			this.updateEntityTitles();
			this.updateTitle(null);
		}
		finally
		{
			//set cursor back to default cursor
			this.setMainVisible(false);
		}
	}
	
	/**
	 * Shows candidate items ranked highest by best calculator.
	 */
	public void showBestFeatures()
	{
		try
		{
			// set cursor to busy cursor
			this.setMainVisible(true);
			
			
			// Ranking always runs, but the tree is refreshed and the top best feature selected
			// only in list view mode 1. In tree view the ranking is calculated without any
			// selection change.
			playerKey.computeBestValues();
			playerKey.sortBestValueIds();
			if(playerKey.getFeatureModelMode() == LIST_VIEW_MODE)
			{	
				this.getActiveFeatureTree().refreshTree(true);

				ArrayList expandedPath = new ArrayList(playerKey.getSortedBestValueIds());
				Long id = (Long)expandedPath.get(0);
				CoreItemTreeNode node = playerKey.availableFeatureTree.getNode(id);
				if (node != null)
				{
					this.getActiveFeatureTree().expandNode(node);
					this.getActiveFeatureTree().setSelectedLeadNode(node);
					if (this.getActiveFeatureTree().isNodeVisible(node) == false)
						this.getActiveFeatureTree().scrollNodeToVisible(node);
				}
			}
		}
		finally
		{
			//set cursor back to default cursor
			this.setMainVisible(false);
		}
	}
	
	/**
	 * Each setMatchingType call comes before changeMatchingType with the same value, so
	 * changeMatchingType sees no difference and shows no confirmation dialog. setSortingModeValue
	 * and setSortingMode are paired the same way, and the three image display settings are all
	 * switched on.
	 */
	public void applyDefaultViewSettings()
	{
		this.setAllowMisinterpretations(true);
		this.setRetainUncertains(true);
		this.setMatchingType(0);
		this.changeMatchingType(0);
		this.setFindBestMode(0);
		this.setAutoBestMode(false);
		this.setAutoPruneRedundants(false);
		this.setSortingModeValue(0);
		this.setSortingMode(0);
		
		this.setBooleanAppSetting("features_display_image_thumbnails", true);
		this.setBooleanAppSetting("features_display_image_gallery", true);
		this.setBooleanAppSetting("entities_display_image_thumbnails", true);
	}
	
	/**
	 * Marks a newly opened key: no selections yet, find best not activated, and the filters flag
	 * taken from the key.
	 */
	public void onKeyOpened()
	{
		// update app states
		stateManager.getState("key_opened_state").setValue(Boolean.TRUE);
		stateManager.getState("selections_have_been_made_state").setValue(Boolean.FALSE);
		stateManager.getState("key_has_filters").setValue(Boolean.valueOf(playerKey.hasFilters()));
		stateManager.getState("find_best_activated_state").setValue(Boolean.FALSE);
	}
	
	/**
	 * Each key option is applied only when it is present and Boolean. A missing or non-Boolean
	 * option leaves the current setting unchanged, so the settings already in place stay in
	 * effect.
	 */
	public void applyKeyOptions()
	{
		// Allow missinterpretations
		Object allowMissinterpretations = playerKey.properties.get("key_option_allow_misinterpretations");
		if(allowMissinterpretations != null && allowMissinterpretations instanceof Boolean)
			this.setAllowMisinterpretations(((Boolean)allowMissinterpretations).booleanValue());
			
		// Retain uncertains
		Object retainUncertains = playerKey.properties.get("key_option_retain_uncertainitiess");	
		if(retainUncertains != null && retainUncertains instanceof Boolean)
			this.setRetainUncertains(((Boolean)retainUncertains).booleanValue());
			
		// Matching type
		int matchingType = 0;
		
		Object anyStateMatch = playerKey.properties.get("key_option_any_state_match_method");
		if((anyStateMatch != null && anyStateMatch instanceof Boolean) && (((Boolean)anyStateMatch).booleanValue() == true))
			matchingType = 0;
	
		Object allStatesMatch = playerKey.properties.get("key_option_all_states_match_method");		
		if((allStatesMatch != null && allStatesMatch instanceof Boolean) && (((Boolean)allStatesMatch).booleanValue() == true))
			matchingType = 1;
		
		this.setMatchingType(matchingType);
		this.changeMatchingType(matchingType);
	
		// feature auto best mode
		Object autoBestMode = playerKey.properties.get("feature_option_auto_best");
		if(autoBestMode != null && autoBestMode instanceof Boolean)
			this.setAutoBestMode(((Boolean)autoBestMode).booleanValue());
	
		// auto prune redundants
		Object autoPruneRedundants = playerKey.properties.get("feature_option_auto_prune");
		if(autoPruneRedundants != null && autoPruneRedundants instanceof Boolean)
			this.setAutoPruneRedundants(((Boolean)autoPruneRedundants).booleanValue());
	
		// entity sorting mode
		int sortingModeValue = 0;
		Object useFiltered = playerKey.properties.get("entity_option_filtered_sorting_mode");
		
		if((useFiltered != null && useFiltered instanceof Boolean) && (((Boolean)useFiltered).booleanValue() == true))
			sortingModeValue = 0;
	
		Object useRanked = playerKey.properties.get("entity_option_ranked_sorting_mode");		
		if((useRanked != null && useRanked instanceof Boolean) && (((Boolean)useRanked).booleanValue() == true))
			sortingModeValue = 1;
		
		this.setSortingModeValue(sortingModeValue);
		this.setSortingMode(sortingModeValue);
		
		// feature show thumbnails
		Object featureThumbnails = playerKey.properties.get("view_option_feature_thumbnails");		
		if((featureThumbnails != null && featureThumbnails instanceof Boolean))
			this.setBooleanAppSetting("features_display_image_thumbnails", ((Boolean)featureThumbnails).booleanValue());
		
		// feature show gallery
		Object featureGallery = playerKey.properties.get("view_option_feature_gallery");		
		// The feature gallery only appears when thumbnails are also on, because the look-and-feel
		// handler ANDs the two settings. A true gallery option therefore switches thumbnails on as
		// well.
		if((featureGallery != null && featureGallery instanceof Boolean))
		{
			boolean galleryBool = ((Boolean)featureGallery).booleanValue();
			this.setBooleanAppSetting("features_display_image_gallery", galleryBool);

			// if gallery is true also set thumbnails to true
			if (galleryBool == true)
				this.setBooleanAppSetting("features_display_image_thumbnails", true);
		}

		// entity show thumbnails
		Object entityThumbnails = playerKey.properties.get("view_option_entity_thumbnails");	
		if((entityThumbnails != null && entityThumbnails instanceof Boolean))
			this.setBooleanAppSetting("entities_display_image_thumbnails", ((Boolean)entityThumbnails).booleanValue());
	
		Object maximised = playerKey.properties.get("key_open_maximised");
		// Applies only to ApplicationPlayerManager, which has a resizable main window. Once the
		// window has the screen's size, the centring arithmetic gives an offset of 0. Example: on
		// a 1920 by 1080 screen, (1920 - 1920) / 2 = 0, so the window is placed at 0, 0.
		if((maximised != null && maximised instanceof Boolean) && (((Boolean)maximised).booleanValue() == true) && (this instanceof ApplicationPlayerManager))
		{
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Dimension screenSize = toolkit.getScreenSize();	
			frameParent.setSize(screenSize.width, screenSize.height);
			int left = (screenSize.width - frameParent.getWidth()) / 2;
			int top = (screenSize.height - frameParent.getHeight()) / 2;
			frameParent.setLocation(left, top);
		}
	}

	
	public void refreshUi()
	{
	    // Re-applies the UI delegates only to the currently active available-feature and
	    // remaining-entity trees.
	    this.getActiveFeatureTree().updateUI();
	    this.getActiveEntityTree().updateUI();
	}
	
	public void restartKey()
	{
		try
		{
			// set cursor to busy cursor
			this.setMainVisible(true);
			
			// The key is always restarted on the event dispatch thread. invokeAndWait blocks until
			// the restart finishes, so the UI updates below see the restarted key. Its
			// interruption or invocation exceptions land in the catch block, are logged and are
			// not rethrown.
			if (SwingUtilities.isEventDispatchThread())
				playerKey.restart();
			else
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						playerKey.restart();
					}
				});
			}
			
			// update UI
			this.updateFeatureTitles();
			this.updateEntityTitles();

			if (playerKey.getEntityModelMode() == 2)
			{
				entityImagePanel.setRemainingEntities(playerKey.remainingEntityTree);
				entityImagePanel.updateDisplay();
			}

			// After a restart, the first top-level node of each active tree becomes the lead
			// selection, provided the tree has any children.
			if (this.getActiveFeatureTree().getRoot().getChildCount() > 0)
			{
				CoreItemTreeNode node = this.getActiveFeatureTree().getRoot().getChild(0);
				this.getActiveFeatureTree().setSelectedLeadNode(node);
			}
			if (this.getActiveEntityTree().getRoot().getChildCount() > 0)
			{
				CoreItemTreeNode node = this.getActiveEntityTree().getRoot().getChild(0);
				this.getActiveEntityTree().setSelectedLeadNode(node);
			}
			// Restarting ends any best-feature walk and clears the flags for find-best activation
			// and for selections made.
			bestIndex = 0;
			
			stateManager.getState("find_best_activated_state").setValue(Boolean.FALSE);
			stateManager.getState("selections_have_been_made_state").setValue(Boolean.FALSE);
		}
		catch (Exception e)
		{
			logger.error("restart(): Exception: " + e);
		}
		finally
		{
			//set cursor back to default cursor
			this.setMainVisible(false);
		}
	}
	
	/**
	 * Passes the feature and its score input to the key, then refreshes the views. Best features
	 * are recalculated only when find best is activated and auto best mode is on. The selections
	 * flag is set true unconditionally here, while chooseFeature derives it from counts.
	 */
	public void chooseFeatureWithScore(CoreFeature feature, NumericScoreInputHolder scoreInputHolder)
	{
		try
		{
			// set cursor to busy cursor
			this.setMainVisible(true);
			
			
			// add the feature
			playerKey.selectNumericFeature(feature, scoreInputHolder);
			
			// update UI
			this.refreshAfterItemChange(feature);
			
			// recalculate the best features if find best is active
			if (playerKey.isScoreListEnabled() && playerKey.isAutoBestMode())
			{
				if (playerKey.getBestMode() == 0)
					this.findBestFeature();
				else if (playerKey.getBestMode() == 1)
					this.showBestFeatures();
			}
			
			// refresh the remaining entities list view
			if (playerKey.getEntityRefreshMode() == 1)
			{
				if (playerKey.getEntityModelMode() == 1)
					this.getActiveEntityTree().refreshTree(true);
			}
			else if (playerKey.getEntityRefreshMode() == 0)
			{
				if (playerKey.getEntityModelMode() == 1)
					this.getActiveEntityTree().refreshTree(true);
			}
			
			// update the app states
			stateManager.getState("selections_have_been_made_state").setValue(Boolean.TRUE);
		}
		finally
		{
			//set cursor back to default cursor
			this.setMainVisible(false);
		}
	}
	
	/**
	 * Before selecting, states of type 0 dependencies on the chosen state are collected and shown
	 * in a Yes, No or Cancel dialog. Yes unselects them first, No selects without touching them,
	 * and Cancel does nothing. When bulkCalculate is true, the best-feature recalculation is
	 * skipped for this call.
	 */
	public void selectState(CoreState state, boolean bulkCalculate)
	{
		logger.debug("selectState(): start: " + System.currentTimeMillis());
		
		ArrayList statesToUnselect = new ArrayList();

		int choice = JOptionPane.NO_OPTION;

		if (playerKey.hasDependencies(state) == true)
		{
			StringBuffer	boiler = new StringBuffer();

			// Dependency scores are keyed by id. Every state for a type 0 id is collected once.
			// The contains check stops a state reached through several ids from being listed or
			// unselected twice.
			Map epMap = playerKey.dependencyScores.getScores(state.getId());
			for (Long id : (Set<Long>) epMap.keySet())
			{
				DependencyScore score = (DependencyScore)epMap.get(id);
				if (score.getValue() == 0)
				{
					ArrayList deps = new ArrayList(playerKey.getSelectedStatesOf(id));
					for (int i = 0; i < deps.size(); i++)
					{
						CoreState depState = (CoreState)deps.get(i);
						if (statesToUnselect.contains(depState) == false)
						{
							statesToUnselect.add(depState);
							// Angle-bracketed parts are removed from the display name and the
							// result is trimmed, giving one state per line in the dialog text.
							String removed = StringUtils.removeAngleBracketed(depState.getName());
							boiler.append(removed.trim() + "\n");
						}
					}
				}
			}

			// The dialog appears only when at least one dependent state was found. Otherwise
			// choice stays NO_OPTION and the selection goes ahead directly.
			if (boiler.toString().length() > 0)
			{
				JTextArea statesArea = new JTextArea(4, 45);
				statesArea.setText(boiler.toString());

				JPanel panel = new JPanel(new BorderLayout());
				String				top = getLanguageString("player_manager_select_state_neg_dep_sel_states_top");
				String				bottom = getLanguageString("player_manager_select_state_neg_dep_sel_states_bottom");
				String				title = getLanguageString("player_manager_select_state_neg_dep_sel_states_title");

				panel.add(new JLabel(top), BorderLayout.NORTH);
				panel.add(new JScrollPane(statesArea), BorderLayout.CENTER);
				panel.add(new JLabel(bottom), BorderLayout.SOUTH);

				choice = JOptionPane.showOptionDialog(frameParent, panel, title, JOptionPane.YES_NO_CANCEL_OPTION,
						 JOptionPane.WARNING_MESSAGE, null, null, null);
			}
		}

		// Only Cancel aborts. Closing the dialog returns JOptionPane.CLOSED_OPTION, which is
		// handled like No.
		if (choice == JOptionPane.CANCEL_OPTION)
			return;

		try
		{
			// if the user opted to perform the unselect option, do it
			if (choice == JOptionPane.YES_OPTION)
			{
				// set cursor to busy cursor
				this.setMainVisible(true);
				
				for (int x = 0; x < statesToUnselect.size(); x++)
				{
					CoreState stateToUnselect = (CoreState)statesToUnselect.get(x);
					playerKey.unselectState(stateToUnselect, true, bulkCalculate);
				}
			}
			
			// Set again here because the No path skips the Yes block, where the busy cursor was
			// first set.
			this.setMainVisible(true);

			// The second argument is false for the requested state, while the dependent states
			// above were passed with true.
			playerKey.selectState(state, false, bulkCalculate);
			this.refreshAfterItemChange(state);
			
			// recalculate the best features if find best is active
			if (playerKey.isScoreListEnabled() && playerKey.isAutoBestMode() && !bulkCalculate)
			{
				if (playerKey.getBestMode() == 0)
					this.findBestFeature();
				else if (playerKey.getBestMode() == 1)
					this.showBestFeatures();
			}
			
			// refresh the remaining entities list view
			if (playerKey.getEntityRefreshMode() == 1)
			{
				if (playerKey.getEntityModelMode() == 1)
					this.getActiveEntityTree().refreshTree(true);
			}
			else if (playerKey.getEntityRefreshMode() == 0)
			{
				if (playerKey.getEntityModelMode() == 1)
					this.getActiveEntityTree().refreshTree(true);
			}
			
			// update the app states
			stateManager.getState("selections_have_been_made_state").setValue(Boolean.TRUE);
		}
		finally
		{
			//set cursor back to default cursor
			this.setMainVisible(false);
		}
		
		logger.debug("selectState(): end: " + System.currentTimeMillis());
	}
	
	public void setFindBestMode(int state)
	{
		// The hierarchical tree view supports only find best mode 0, so any requested mode is
		// forced to 0 while the feature view mode is 0.
		if (playerKey.getFeatureModelMode() == TREE_VIEW_MODE)
		{
			state = 0;
		}

		playerKey.setBestMode(state);

		// The two app states are kept mutually exclusive: exactly one is true for mode 0 or 1. A
		// state missing from the state manager is skipped rather than dereferenced.
		AppState findBestModeAppState = stateManager.getState("find_best_mode_state");
		if(findBestModeAppState != null)
			findBestModeAppState.setValue(Boolean.valueOf(state == 0));

		AppState sortBestModeAppState = stateManager.getState("sort_best_mode_state");
		if(sortBestModeAppState != null)
			sortBestModeAppState.setValue(Boolean.valueOf(state == 1));
	}
	
	public void setMatchingType(int matchingType)
	{
		// Only records the value that changeMatchingType compares against. It does not change the
		// key or any app state.
		this.matchingType = matchingType;
	}
	
	public void setSortingModeValue(int sortingModeValue)
	{
		this.sortingModeValue = sortingModeValue;
	}

	public void setSortingMode(int state)
	{
		// Sorting mode 1 (ranked) hides the discarded entities list pane and disables the entity
		// tree tab. Any other value shows and enables them. The cast requires the MainPanel built
		// in initialise.
		playerKey.setFeatureSortMode(state);

		// ranked sorting hides the discarded entities list and the entity tree tab
		if (state == 1)
		{
			((MainPanel)panel).setEntitiesDiscardedListPaneVisible(false);
			((MainPanel)panel).setEntityTreeTabEnabled(false);
		}
		else
		{
			((MainPanel)panel).setEntitiesDiscardedListPaneVisible(true);
			((MainPanel)panel).setEntityTreeTabEnabled(true);
		}
		
		AppState filteredSortingModeAppState = stateManager.getState("filtered_sorting_mode_state");
		if(filteredSortingModeAppState != null)
			filteredSortingModeAppState.setValue(Boolean.valueOf(state == 0));

		AppState rankedSortingModeAppState = stateManager.getState("ranked_sorting_mode_state");
		if(rankedSortingModeAppState != null)
			rankedSortingModeAppState.setValue(Boolean.valueOf(state == 1));
	}

	/**
	 * Asks for confirmation only when the requested type differs from the recorded matchingType.
	 * On Yes the key is changed. On No the app states are set to the other binary value, so the
	 * toggles show the type still in force. Example: requesting 1 and declining sets state 0,
	 * which turns the any-state toggle back on.
	 * Both states notify even when unchanged, so a declined check item is unchecked again.
	 */
	public void changeMatchingType(int type)
	{
		// whether matching type changes or not, state is set to this value
		int						state;

		int						choice = JOptionPane.YES_OPTION;

		
		// ask for confirmation when the matching type differs from the current one
		if (type != matchingType)
		{
			String message = getLanguageString("player_manager_confirm_change_matching_type");
			String title = getLanguageString("player_manager_confirm_change_matching_type_title");
			
			choice = JOptionPane.showConfirmDialog(frameParent, message, title, JOptionPane.YES_NO_OPTION, 	JOptionPane.WARNING_MESSAGE);
		}

		// if user confirmed - change matching type
		if (choice == JOptionPane.YES_OPTION)
		{
			playerKey.setEntitySortMode(type);

			state = type;
		}
		// else use the original matching type
		else
		{
			// Assumes types 0 and 1 are the only alternatives. Any other value is mirrored
			// unchanged.
			if (type == 0)
				state = 1;
			else if (type == 1)
				state = 0;
			else
				state = type;
		}

		AppState anyStateMatchingTypeAppState = stateManager.getState("any_state_matching_type_state");
		if(anyStateMatchingTypeAppState != null)
			anyStateMatchingTypeAppState.updateValue(Boolean.valueOf(state == 0));

		AppState allStatesMatchingTypeAppState = stateManager.getState("all_states_matching_type_state");
		if(allStatesMatchingTypeAppState != null)
		{
			allStatesMatchingTypeAppState.updateValue(Boolean.valueOf(state == 1));
		}
	}

	/**
	 * This setter and the four that follow share one pattern: write the option to the key, then
	 * mirror it into its boolean app state if that state exists.
	 */
	public void setKeepFiltersOnRestart(boolean state)
	{
		playerKey.setFiltersUnset(state);

		AppState keepFiltersOnRestartAppState = stateManager.getState("keep_filters_on_restart_state");
		if (keepFiltersOnRestartAppState != null)
			keepFiltersOnRestartAppState.setValue(Boolean.valueOf(state));
	}

	public void setAllowMisinterpretations(boolean state)
	{
		playerKey.setIncludeUnknownValues(state);

		AppState allowMisinterpretationsAppState = stateManager.getState("allow_misinterpretations_state");
		if (allowMisinterpretationsAppState != null)
			allowMisinterpretationsAppState.setValue(Boolean.valueOf(state));
	}

	public void setRetainUncertains(boolean state)
	{
		playerKey.setIncludeMissingValues(state);

		AppState retainUncertainsAppState = stateManager.getState("retain_uncertains_state");
		if (retainUncertainsAppState != null)
			retainUncertainsAppState.setValue(Boolean.valueOf(state));
	}

	public void setAutoBestMode(boolean state)
	{
		playerKey.setAutoBestMode(state);

		AppState autoBestModeAppState = stateManager.getState("auto_best_mode_state");
		if (autoBestModeAppState != null)
			autoBestModeAppState.setValue(Boolean.valueOf(state));
	}

	public void setAutoPruneRedundants(boolean state)
	{
		playerKey.setPruneNormalEnabled(state);

		AppState autoPruneRedundantsAppState = stateManager.getState("auto_prune_redundants_state");
		if (autoPruneRedundantsAppState != null)
			autoPruneRedundantsAppState.setValue(Boolean.valueOf(state));
	}
	
	/**
	 * Unlike chooseFeatureWithScore, the selections flag is derived afterwards. It is true when at
	 * least one state is selected or at least one feature is scored.
	 */
	public void chooseFeature(CoreFeature feature)
	{
		try
		{
			// set cursor to busy cursor
			this.setMainVisible(true);
			
			
			// unselect the feature, clearing its numeric value (NumericInputDialog calls this
			// only for a chosen feature; chooseFeatureWithScore chooses one)
			playerKey.unselectNumericFeature(feature);
			
			// update UI
			this.refreshAfterItemChange(feature);
			
			// recalculate the best features if find best is active
			if (playerKey.isScoreListEnabled() && playerKey.isAutoBestMode())
			{
				if (playerKey.getBestMode() == 0)
					this.findBestFeature();
				else if (playerKey.getBestMode() == 1)
					this.showBestFeatures();
			}
			
			// refresh the remaining entities list view
			if (playerKey.getEntityRefreshMode() == 1)
			{
				if (playerKey.getEntityModelMode() == 1)
					this.getActiveEntityTree().refreshTree(true);
			}
			else if (playerKey.getEntityRefreshMode() == 0)
			{
				if (playerKey.getEntityModelMode() == 1)
					this.getActiveEntityTree().refreshTree(true);
			}
			
			// update the app states
			boolean bool = ((playerKey.countSelectedStates() > 0) || (playerKey.countSelectedFeatures() > 0));
			stateManager.getState("selections_have_been_made_state").setValue(Boolean.valueOf(bool));
		}
		finally
		{
			//set cursor back to default cursor
			this.setMainVisible(false);
		}
	}
	
	/**
	 * Mirrors selectState with the opposite dependency direction: type 1 dependencies of the
	 * state are collected and listed in a Yes, No or Cancel dialog before the state is unselected.
	 * bulkCalculate again suppresses the best-feature recalculation.
	 */
	public void unselectState(CoreState state, boolean bulkCalculate)
	{
		logger.debug("unselectState(): start: " + System.currentTimeMillis());
		
		ArrayList statesToSelect = new ArrayList();

		int choice = JOptionPane.NO_OPTION;

		if (playerKey.hasDependencies(state) == true)
		{
			StringBuffer boiler = new StringBuffer();

			Map epMap = playerKey.dependencyScores.getScores(state.getId());
			for (Long id : (Set<Long>) epMap.keySet())
			{
				DependencyScore score = (DependencyScore)epMap.get(id);
				// Only type 1 scores contribute, and duplicates are skipped through the contains
				// check, as in selectState.
				if (score.getValue() == 1)
				{
					ArrayList deps = new ArrayList(playerKey.getSelectedStatesOf(id));
					for (int i = 0; i < deps.size(); i++)
					{
						CoreState depState = (CoreState)deps.get(i);
						if (statesToSelect.contains(depState) == false)
						{
							statesToSelect.add(depState);

							String removed = StringUtils.removeAngleBracketed(depState.getName());
							boiler.append(removed.trim() + "\n");
						}
					}
				}
			}

			if (boiler.toString().length() > 0)
			{
				JTextArea statesArea = new JTextArea(4, 45);
				statesArea.setText(boiler.toString());

				JPanel panel = new JPanel(new BorderLayout());
				
				String title = getLanguageString("player_manager_unselect_state_pos_dep_sel_states_title");
				String top = getLanguageString("player_manager_unselect_state_pos_dep_sel_states_top");
				String bottom = getLanguageString("player_manager_unselect_state_pos_dep_sel_states_bottom");

				panel.add(new JLabel(top), BorderLayout.NORTH);
				panel.add(new JScrollPane(statesArea), BorderLayout.CENTER);
				panel.add(new JLabel(bottom), BorderLayout.SOUTH);

				choice = JOptionPane.showOptionDialog(frameParent, panel, title, JOptionPane.YES_NO_CANCEL_OPTION,
						 JOptionPane.WARNING_MESSAGE, null, null, null);
			}
		}

		// Cancel aborts without changes. No, closing the dialog, or having no dependencies all go
		// on to unselect the requested state alone.
		if (choice == JOptionPane.CANCEL_OPTION)
			return;

		try
		{
			if (choice == JOptionPane.YES_OPTION)
			{
				// set cursor to busy cursor
				this.setMainVisible(true);
				
				for (int x = 0; x < statesToSelect.size(); x++)
				{
					CoreState stateToSelect = (CoreState)statesToSelect.get(x);
					playerKey.unselectState(stateToSelect, true, bulkCalculate);
				}
			}
			
			this.setMainVisible(true);
			
			playerKey.unselectState(state, false, bulkCalculate);
			this.refreshAfterItemChange(state);

			// recalculate the best features if find best is active
			if (playerKey.isScoreListEnabled() && playerKey.isAutoBestMode() && !bulkCalculate)
			{
				if (playerKey.getBestMode() == 0)
					this.findBestFeature();
				else if (playerKey.getBestMode() == 1)
					this.showBestFeatures();
			}

			// refresh the remaining entities list view
			if (playerKey.getEntityRefreshMode() == 1)
			{
				if (playerKey.getEntityModelMode() == 1)
					this.getActiveEntityTree().refreshTree(true);
			}
			else if (playerKey.getEntityRefreshMode() == 0)
			{
				if (playerKey.getEntityModelMode() == 1)
					this.getActiveEntityTree().refreshTree(true);
			}

			// update the app states
			boolean bool = ((playerKey.countSelectedStates() > 0) || (playerKey.countSelectedFeatures() > 0));
			stateManager.getState("selections_have_been_made_state").setValue(Boolean.valueOf(bool));
		}
		finally
		{
			//set cursor back to default cursor
			this.setMainVisible(false);
		}
		
		logger.debug("unselectState(): end: " + System.currentTimeMillis());
	}

	public void receiveLocaleChangeNotification()
	{
		// Can fire before initialise has created the key, so titles are rebuilt only once a key
		// exists. The titles hold localised labels, which is why they need rebuilding.
		if (playerKey != null)
		{
			this.updateEntityTitles();
			this.updateFeatureTitles();
		}
	}


	public void receiveLookAndFeelNotification(String propertyName, Object propertyValue)
	{
		// Like the locale notification, this can fire before initialise has created the key and
		// the panes.
		if (playerKey == null)
			return;
		// A general font change only rebuilds the pane titles, which take their font from
		// getGeneralFont.
		if (propertyName.equals("general_font"))
		{
			this.updateEntityTitles();
			this.updateFeatureTitles();
		}
		else if (propertyName.equals("features_display_image_thumbnails"))
		{
			boolean showThumbnails = this.getBooleanAppSetting("features_display_image_thumbnails");
			boolean showGallery = this.getBooleanAppSetting("features_display_image_gallery");
		
			// All four feature views show the gallery only when both thumbnails and gallery are
			// enabled. Example: thumbnails off and gallery on give no gallery. Both property
			// changes recompute the same combined value.
			playerKey.availableFeatureTreeModel.setGalleryMode(showThumbnails && showGallery);
			playerKey.chosenFeatureTreeModel.setGalleryMode(showThumbnails && showGallery);
			playerKey.availableFeatureListModel.setGalleryMode(showThumbnails && showGallery);
			playerKey.chosenFeatureListModel.setGalleryMode(showThumbnails && showGallery);
		}
		else if (propertyName.equals("features_display_image_gallery"))
		{
			boolean showThumbnails = this.getBooleanAppSetting("features_display_image_thumbnails");
			boolean showGallery = this.getBooleanAppSetting("features_display_image_gallery");
		
			playerKey.availableFeatureTreeModel.setGalleryMode(showThumbnails && showGallery);
			playerKey.chosenFeatureTreeModel.setGalleryMode(showThumbnails && showGallery);
			playerKey.availableFeatureListModel.setGalleryMode(showThumbnails && showGallery);
			playerKey.chosenFeatureListModel.setGalleryMode(showThumbnails && showGallery);
		}
	}

	private void registerActions()
	{
		// Each action receives this manager. They are all registered before createAppStates and
		// before any tree exists.
		actionManager.addAction(new AboutKeyAction(this));
		actionManager.addAction(new ActivateBestAction(this));
		actionManager.addAction(new AllStatesMatchingTypeAction(this));
		actionManager.addAction(new AllowMisinterpretationsAction(this));
		actionManager.addAction(new AnyStateMatchingTypeAction(this));
		actionManager.addAction(new AutoBestModeAction(this));
		actionManager.addAction(new AutoPruneRedundantsAction(this));
		actionManager.addAction(new CollapseTreeAction(this));
		actionManager.addAction(new ExitAppAction(this));
		actionManager.addAction(new ExpandTreeAction(this));
		actionManager.addAction(new FilteredSortingModeAction(this));
		actionManager.addAction(new FindBestModeAction(this));
		actionManager.addAction(new FindNextBestFeatureAction(this));
		actionManager.addAction(new FindPreviousBestFeatureAction(this));
		actionManager.addAction(new GetScoreAction(this));
		actionManager.addAction(new HelpAction(this));
		actionManager.addAction(new KeepFiltersOnRestartAction(this));
		actionManager.addAction(new OpenKeyAction(this));
		actionManager.addAction(new PruneRedundantsAction(this));
		actionManager.addAction(new RankedSortingModeAction(this));
		actionManager.addAction(new RefreshItemTreesAction(this));
		actionManager.addAction(new RestartKeyAction(this));
		actionManager.addAction(new RestoreRedundantsAction(this));
		actionManager.addAction(new RetainUncertainsAction(this));
		actionManager.addAction(new SelectFontAction(this));
		actionManager.addAction(new SelectLanguageAction(this));
		actionManager.addAction(new ShortcutFeaturesAction(this));
		actionManager.addAction(new ShowAboutBoxAction(this));
		actionManager.addAction(new ShowFiltersDialogAction(this));
		actionManager.addAction(new ShowHomePageAction(this));
		if(this instanceof AppletPlayerManager)
			actionManager.addAction(new AppletShowReportAction(this));
		else
			actionManager.addAction(new ShowReportAction(this));
		actionManager.addAction(new SimDiffsAction(this));
		actionManager.addAction(new SortBestModeAction(this));
		actionManager.addAction(new WhyDiscardedAction(this));
	}
	
	private void createAppStates()
	{
		// The initial values match the key defaults set in initialise, so the toggles start in
		// step with the key before fireAllStates runs.
		stateManager.addState(new AppState("selected_tree_state", (Object) null));
		stateManager.addState(new AppState("selected_feature_view_state"));
		stateManager.addState(new AppState("selected_entity_view_state"));
		
		stateManager.addState(new AppState("key_opened_state", Boolean.FALSE));
		stateManager.addState(new AppState("key_has_filters", Boolean.FALSE));

		stateManager.addState(new AppState("selections_have_been_made_state", Boolean.FALSE));
		
		stateManager.addState(new AppState("allow_misinterpretations_state", Boolean.TRUE));
		stateManager.addState(new AppState("retain_uncertains_state", Boolean.TRUE));
		stateManager.addState(new AppState("keep_filters_on_restart_state", Boolean.FALSE));
		stateManager.addState(new AppState("find_best_mode_state", Boolean.TRUE));
		stateManager.addState(new AppState("sort_best_mode_state", Boolean.FALSE));
		stateManager.addState(new AppState("auto_prune_redundants_state", Boolean.FALSE));
		stateManager.addState(new AppState("auto_best_mode_state", Boolean.FALSE));
		stateManager.addState(new AppState("find_best_activated_state", Boolean.FALSE));
		stateManager.addState(new AppState("find_next_best_feature", Boolean.FALSE));
		stateManager.addState(new AppState("find_previous_best_feature", Boolean.FALSE));

		stateManager.addState(new AppState("filtered_sorting_mode_state", Boolean.TRUE));
		stateManager.addState(new AppState("ranked_sorting_mode_state", Boolean.FALSE));

		stateManager.addState(new AppState("any_state_matching_type_state", Boolean.TRUE));
		stateManager.addState(new AppState("all_states_matching_type_state", Boolean.FALSE));
		
		// Any listener registered by a name with no created state ends the process with status -1,
		// because a misspelt state name would otherwise never notify.
		if (stateManager.hasPendingListeners() == true)
		{
			logger.fatal("createAppStates(): FATAL: stateManager has unregistered state listeners");
			System.exit(-1);
		}
	}

	
	
	/**
	* Creates the feature and entity item trees and their panes
	*/
	protected void createItemTrees()
	{
		// features available
		featuresAvailableTree = new FeatureItemTree(this, playerKey.availableFeatureTree, playerKey.availableFeatureTreeModel);
		// The hierarchical available-features tree is redrawn on viewport resize only while the
		// feature view mode is 0. A hidden view is therefore not redrawn.
		featuresAvailablePane = new ItemTreePane(featuresAvailableTree, getLanguageString("Features_Available"), getLanguageIcon("features_available_icon"));
		featuresAvailablePane.getScrollPane().getViewport().addComponentListener(new ComponentAdapter()
                {
                        public void componentResized(ComponentEvent ce)
                        {
                        	if(playerKey.getFeatureModelMode() == TREE_VIEW_MODE)
                        	{
								logger.debug("featuresAvailableTreePane.scrollPane.viewPort.componentResized(): ce: " + ce);
                        		featuresAvailableTree.redrawTree();
                        	}
                        }
                });

		// features available
		featuresAvailableListTree = new FeatureListTree(this, playerKey.availableFeatureTree, playerKey.availableFeatureListModel);
		featuresAvailableListPane = new ItemTreePane(featuresAvailableListTree, getLanguageString("Features_Available"), getLanguageIcon("features_available_icon"));
		// The list counterpart redraws only in feature view mode 1. Each pair of views shares the
		// same key collection but has its own options object.
		featuresAvailableListPane.getScrollPane().getViewport().addComponentListener(new ComponentAdapter()
                {
                        public void componentResized(ComponentEvent ce)
                        {
                        	if(playerKey.getFeatureModelMode() == LIST_VIEW_MODE)
                        	{
								logger.debug("featuresAvailableListPane.scrollPane.viewPort.componentResized(): ce: " + ce);
                        		featuresAvailableListTree.redrawTree();
                        	}
                        }
                });
		
		// features chosen
		featuresChosenTree = new FeatureItemTree(this, playerKey.chosenFeatureTree, playerKey.chosenFeatureTreeModel);
		featuresChosenPane = new ItemTreePane(featuresChosenTree, getLanguageString("Features_Chosen"), getLanguageIcon("features_chosen_icon"));
		featuresChosenPane.getScrollPane().getViewport().addComponentListener(new ComponentAdapter()
                {
                        public void componentResized(ComponentEvent ce)
                        {
                        	if(playerKey.getFeatureModelMode() == TREE_VIEW_MODE)
                        	{
								logger.debug("featuresChosenTreePane.scrollPane.viewPort.componentResized(): ce: " + ce);
                        		featuresChosenTree.redrawTree();
                        	}
                        }
                });
		
		// features chosen
		featuresChosenListTree = new FeatureListTree(this, playerKey.chosenFeatureTree, playerKey.chosenFeatureListModel);
		featuresChosenListPane = new ItemTreePane(featuresChosenListTree, getLanguageString("Features_Chosen"), getLanguageIcon("features_chosen_icon"));
		featuresChosenListPane.getScrollPane().getViewport().addComponentListener(new ComponentAdapter()
                {
                        public void componentResized(ComponentEvent ce)
                        {
                        	if(playerKey.getFeatureModelMode() == LIST_VIEW_MODE)
                        	{
								logger.debug("featuresChosenListPane.scrollPane.viewPort.componentResized(): ce: " + ce);
                        		featuresChosenListTree.redrawTree();
                        	}
                        }
                });
			
		//entities remaining
		entitiesRemainingTree = new EntityItemTree(this, playerKey.remainingEntityTree, playerKey.remainingEntityTreeModel);
		// The remaining-entity trees allow discontiguous multi-selection, which showSimDiffs reads
		// through the selection paths. The discarded trees keep their default selection mode.
		entitiesRemainingTree.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		entitiesRemainingPane = new ItemTreePane(entitiesRemainingTree, getLanguageString("Entities_Remaining"), getLanguageIcon("entities_remaining_icon"));

		//entities remaining
		entitiesRemainingListTree = new EntityListTree(this, playerKey.remainingEntityTree, playerKey.remainingEntityListModel);
		entitiesRemainingListTree.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

		// Assumes the list tree's renderer is an AbstractItemTreeCellRenderer. Only the
		// remaining-entities list gets a MatchValueButton.
		AbstractItemTreeCellRenderer renderer2 = (AbstractItemTreeCellRenderer) entitiesRemainingListTree.getCellRenderer();
		renderer2.addButton(new MatchValueButton(this, entitiesRemainingListTree));

		entitiesRemainingListPane = new ItemTreePane(entitiesRemainingListTree, getLanguageString("Entities_Remaining"), getLanguageIcon("entities_remaining_icon"));
		
		//entities discarded
		entitiesDiscardedTree = new EntityItemTree(this, playerKey.discardedEntityTree, playerKey.discardedEntityTreeModel);
		entitiesDiscardedPane = new ItemTreePane(entitiesDiscardedTree, getLanguageString("Entities_Discarded"), getLanguageIcon("entities_discarded_icon"));

		entitiesDiscardedListTree = new EntityListTree(this, playerKey.discardedEntityTree, playerKey.discardedEntityListModel);
		entitiesDiscardedListPane = new ItemTreePane(entitiesDiscardedListTree, getLanguageString("Entities_Discarded"), getLanguageIcon("entities_discarded_icon"));

		// manual discard: entities dragged onto a discarded tree are discarded, and dragged back restored
		ManualDiscardTransferHandler discardHandler = new ManualDiscardTransferHandler(this);
		EntityItemTree[] entityTrees = { entitiesRemainingTree, entitiesRemainingListTree, entitiesDiscardedTree, entitiesDiscardedListTree };
		for (int i = 0; i < entityTrees.length; i++)
		{
			entityTrees[i].setDragEnabled(true);
			entityTrees[i].setTransferHandler(discardHandler);
			entityTrees[i].setDropTarget(new ManualDiscardDropTarget(this));
		}

		entityImagePanel = new EntityImagePanel(this);
	}

	
 	public FeatureItemTree getActiveFeatureTree()
	{
		// View mode 1 returns the list tree. Any other value, including 2, falls back to the
		// hierarchical tree.
		if (playerKey.getFeatureModelMode() == LIST_VIEW_MODE)
			return featuresAvailableListTree;
		 else
		 	return featuresAvailableTree;
	}

	public FeatureItemTree getChosenFeatureTree()
	{
		if (playerKey.getFeatureModelMode() == LIST_VIEW_MODE)
			return featuresChosenListTree;
		 else
		 	return featuresChosenTree;
	}

	public EntityItemTree getActiveEntityTree()
	{
		// Entity view mode 1 returns the list tree. Modes 0 and 2 both return the hierarchical
		// tree, even though mode 2 is displayed through the image panel.
		if (playerKey.getEntityModelMode() == 1)
			return entitiesRemainingListTree;
		 else
		 	return entitiesRemainingTree;
	}
	
	public EntityItemTree getDiscardedEntityTree()
	{
		if (playerKey.getEntityModelMode() == 1)
			return entitiesDiscardedListTree;
		 else
		 	return entitiesDiscardedTree;
	}
	
	private void setActiveTree(SearchableItemTree tree)
	{
		// The focus request goes to the new tree before any colours change. Only panes belonging
		// to the current view mode can be highlighted, and those of the other mode are cleared. In
		// entity view mode 2 the entity panes are left as they were.
		activeTree = tree;
		
		if(tree != null)
			tree.requestFocus();
		
		if (playerKey.getFeatureModelMode() == TREE_VIEW_MODE)
		{
			featuresAvailablePane.setActiveColours(tree == featuresAvailableTree);
			featuresChosenPane.setActiveColours(tree == featuresChosenTree);
			featuresAvailableListPane.setActiveColours(false);
			featuresChosenListPane.setActiveColours(false);
		}
		else if (playerKey.getFeatureModelMode() == LIST_VIEW_MODE)
		{
			featuresAvailableListPane.setActiveColours(tree == featuresAvailableListTree);
			featuresChosenListPane.setActiveColours(tree == featuresChosenListTree);
			featuresAvailablePane.setActiveColours(false);
			featuresChosenPane.setActiveColours(false);
		}

		if (playerKey.getEntityModelMode() == 0)
		{
			entitiesRemainingPane.setActiveColours(tree == entitiesRemainingTree);
			entitiesDiscardedPane.setActiveColours(tree == entitiesDiscardedTree);
			entitiesRemainingListPane.setActiveColours(false);
			entitiesDiscardedListPane.setActiveColours(false);
		}
		else if (playerKey.getEntityModelMode() == 1)
		{
			entitiesRemainingListPane.setActiveColours(tree == entitiesRemainingListTree);
			entitiesDiscardedListPane.setActiveColours(tree == entitiesDiscardedListTree);
			entitiesRemainingPane.setActiveColours(false);
			entitiesDiscardedPane.setActiveColours(false);
		}
	}

	public void refreshFeatureTrees()
	{
		// Refreshes only the trees for the current feature view. The other view is refreshed when
		// the mode changes and receiveAppStateNotification calls this again.
		this.getActiveFeatureTree().refreshTree(true); 
		this.getChosenFeatureTree().refreshTree(true);
	}
	
	public void reloadFeatureTrees()
	{
		this.getActiveFeatureTree().refreshTree(true); 
		this.getChosenFeatureTree().refreshTree(true);
	}
	
	public void expandFeatureTrees()
	{
		this.getActiveFeatureTree().expandNode(this.getActiveFeatureTree().getRoot());
		this.getChosenFeatureTree().expandNode(this.getChosenFeatureTree().getRoot());

		// Expansion always happens, but repainting is only requested while the GUI is visible.
		if (isGuiVisible())
		{
			this.getActiveFeatureTree().repaint();
			this.getChosenFeatureTree().repaint();
		}
	}
	
	public void updateFeatureTitles()
	{
		String text;
		
		// The tree pane and the list pane get the same text and font, so switching views never
		// shows stale counts. Example: a localised label followed by ": 42" when 42 features are
		// available.
		text = getLanguageString("Features_Available") + ": " + playerKey.countSelectableFeatures();
		
		featuresAvailablePane.setTitleText(text);
		featuresAvailablePane.setTitleFont(this.getGeneralFont());
		
		featuresAvailableListPane.setTitleText(text);
		featuresAvailableListPane.setTitleFont(this.getGeneralFont());

		text = getLanguageString("Features_Chosen") + ": " + playerKey.countSelectedFeatures();
		
		featuresChosenPane.setTitleText(text);
		featuresChosenPane.setTitleFont(this.getGeneralFont());
		
		featuresChosenListPane.setTitleText(text);
		featuresChosenListPane.setTitleFont(this.getGeneralFont());
	}

	
	public void refreshEntityTrees()
	{
		// Image view mode 2 shows the remaining entities only. The discarded entities have no
		// image counterpart there.
		if (playerKey.getEntityModelMode() == 2)
		{
			entityImagePanel.setRemainingEntities(playerKey.remainingEntityTree);
			entityImagePanel.updateDisplay();
		}
		else
		{
			this.getActiveEntityTree().refreshTree(true);
			this.getDiscardedEntityTree().refreshTree(true);
		}
	}
	
	/**
	 * Refresh the entity views.
	 */
	public void refreshEntityViews()
	{
		if (playerKey.getEntityModelMode() == 2)
		{
			entityImagePanel.setRemainingEntities(playerKey.remainingEntityTree);
			entityImagePanel.updateDisplay();
		}
		else
		{
			this.getActiveEntityTree().refreshTree(true);
			this.getDiscardedEntityTree().refreshTree(true);
		}
	}
	
	public void expandEntityTrees()
	{
		// In image view mode 2 there are no trees to expand, so the image panel is refreshed
		// instead.
		if (playerKey.getEntityModelMode() == 2)
		{
			entityImagePanel.setRemainingEntities(playerKey.remainingEntityTree);
			entityImagePanel.updateDisplay();
		}	
		else
		{
			this.getActiveEntityTree().expandNode(this.getActiveEntityTree().getRoot());
			this.getDiscardedEntityTree().expandNode(this.getDiscardedEntityTree().getRoot());

			if (isGuiVisible())
			{
				this.getActiveEntityTree().repaint();
				this.getDiscardedEntityTree().repaint();
			}
		}
	}

	public void updateEntityTitles()
	{
		String	text;
		// As with the feature titles, both views of each entity collection get the same count text
		// and the current general font.
		text = getLanguageString("Entities_Remaining") + ": " + playerKey.countRemainingEntities();

		entitiesRemainingPane.setTitleText(text);
		entitiesRemainingPane.setTitleFont(this.getGeneralFont());
		
		entitiesRemainingListPane.setTitleText(text);
		entitiesRemainingListPane.setTitleFont(this.getGeneralFont());

		text = getLanguageString("Entities_Discarded") + ": " + playerKey.countDiscardedEntities();
		
		entitiesDiscardedPane.setTitleText(text);
		entitiesDiscardedPane.setTitleFont(this.getGeneralFont());
		
		entitiesDiscardedListPane.setTitleText(text);
		entitiesDiscardedListPane.setTitleFont(this.getGeneralFont());
	}
	
	private void refreshAfterItemChange(CoreItem item)
	{
		// The item may be a feature or a state, so its id is looked up in both feature
		// collections. A node found in either collection is redrawn and becomes the lead selection
		// in that collection's current tree.
		this.expandFeatureTrees();
		this.expandEntityTrees();

		this.updateFeatureTitles();
		this.updateEntityTitles();

		CoreItemTreeNode node = playerKey.availableFeatureTree.getNode(item.getId());
		if (node != null)
		{
			this.getActiveFeatureTree().redrawNode(node);
			this.getActiveFeatureTree().setSelectedLeadNode(node);
		}

		node = playerKey.chosenFeatureTree.getNode(item.getId());
		if (node != null)
		{
			this.getChosenFeatureTree().redrawNode(node);
			this.getChosenFeatureTree().setSelectedLeadNode(node);
		}

		// Any open shortcut dialog is cancelled and dropped after every change, because its
		// features were calculated from the key's earlier state.
		if (shortcutFeaturesDialog != null)
		{
			shortcutFeaturesDialog.doCancelAction();
			shortcutFeaturesDialog = null;
		}
	}

	public Locale getDefaultLocale()
	{
		return Locale.getDefault();
	}

	/**
	 * Switches the interface to the locale: reloads the language resources and tells the locale
	 * listeners.
	 */
	public void applyLocale(Locale locale)
	{
		super.setLocale(locale);
	}

	public void applyGeneralFont(Font font)
	{
		super.setGeneralFont(font);
	}

	public boolean isGuiVisible()
	{
		return panel != null && panel.isShowing();
	}

	public boolean isStandaloneApplication()
	{
		return standalone;
	}

	public boolean isKeyFixed()
	{
		return externalKey;
	}

	public boolean canOpenKeys()
	{
		return localFeaturesEnabled;
	}

	public boolean hasWindow()
	{
		return frameParent != null;
	}

	public boolean isFrameVisible()
	{
		return hasWindow() && frameParent.isVisible();
	}

	/**
	 * Whether pages can be shown in the player's own browser window; an applet leaves them to the
	 * web browser it runs in.
	 */
	public boolean hasInternalBrowser()
	{
		return localFeaturesEnabled;
	}

	public boolean useInternalBrowser()
	{
		return hasInternalBrowser();
	}

	/**
	 * The description of the key files that the open dialog lists.
	 */
	public String getKeyDescription()
	{
		return getLanguageString("key_file_description");
	}

	/**
	 * Tables follow the general font: a null font gives them the general font.
	 */
	public void setTableFont(Font font)
	{
		UIManager.put("Table.font", (font != null) ? font : this.getGeneralFont());
	}

	/**
	 * Lists follow the general font: a null font gives them the general font.
	 */
	public void setListFont(Font font)
	{
		UIManager.put("List.font", (font != null) ? font : this.getGeneralFont());
	}

	/**
	 * Rebuilds the key's trees under the filters just applied to it; the chosen states are
	 * cleared as on a restart, but the filters are not reset to the key's defaults.
	 */
	public void applyFilterChanges()
	{
		playerKey.setFiltersUnset(true);
		this.restartKey();
		playerKey.setFiltersUnset(stateManager.getState("keep_filters_on_restart_state").getBooleanValue());
	}

	/**
	 * Recounts the titles of the feature and entity panes.
	 */
	public void updateStatus()
	{
		this.updateFeatureTitles();
		this.updateEntityTitles();
	}

	/**
	 * Discards the entity by hand, whatever its scores.
	 */
	public void discardEntity(CoreEntity entity)
	{
		playerKey.setEntityDeselected(entity);
		this.refreshEntityViews();
		this.updateEntityTitles();
	}

	/**
	 * Takes back a discard made by hand.
	 */
	public void restoreEntity(CoreEntity entity)
	{
		playerKey.clearEntityDeselected(entity);
		this.refreshEntityViews();
		this.updateEntityTitles();
	}
}
