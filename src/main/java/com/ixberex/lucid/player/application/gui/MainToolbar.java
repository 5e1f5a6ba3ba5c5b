/*
 * Builds a fixed toolbar whose buttons mostly wrap actions fetched by name from the player's
 * action manager, so their behaviour and enabled state come from those actions. The two thumbnail
 * toggles are handled here instead: actionPerformed writes their selection into boolean app
 * settings, and look-and-feel notifications for the same setting names read the settings back into
 * the buttons. App-state notifications keep the two sorting toggles and the home button's
 * visibility in step with the player. Listeners are registered last in the constructor, after
 * every button field they touch has been set.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.application.actions.ActionManager;
import com.ixberex.application.context.AppState;
import com.ixberex.application.context.AppStateNotificationListener;
import com.ixberex.application.gui.ToolbarJButton;
import com.ixberex.application.gui.ToolbarJToggleButton;
import com.ixberex.application.laf.LookAndFeelNotificationListener;
import com.ixberex.lucid.core.util.StringUtils;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;
import javax.swing.JToolBar;

//==================================================================================

public class MainToolbar
				extends JToolBar
				implements
					ActionListener,
					AppStateNotificationListener,
					LookAndFeelNotificationListener
{
	//------------------------------------------------------------------------------
	private PlayerManager playManager = null;

	private ToolbarJButton restartKeyButton = null;
	private ToolbarJButton openButton = null;
	private ToolbarJButton collapseTreeButton = null;
	private ToolbarJButton expandTreeButton = null;
	private ToolbarJButton findButton = null;
	/**
	 * Sorting toggles are driven by their actions when clicked, but their selected state is set
	 * from app-state notifications in receiveAppStateNotification.
	 */
	private ToolbarJToggleButton filteredSortingButton = null;
	private ToolbarJToggleButton rankedSortingButton = null;
	/**
	 * Plain toggles, not action-backed, so this toolbar is their action listener and the owner of
	 * their state.
	 */
	private JToggleButton featureThumbnailsButton = null;
	private JToggleButton entityThumbnailsButton = null;

	private ToolbarJButton showFiltersButton = null;
	private ToolbarJButton findBestButton = null;
	private ToolbarJButton findNextBestButton = null;
	private ToolbarJButton findPrevBestButton = null;
	private ToolbarJButton pruneRedundantsButton = null;
	private ToolbarJButton shortcutFeaturesButton = null;
	private ToolbarJButton simDiffsButton = null;
	private ToolbarJButton whyDiscardedButton = null;
	
	/**
	 * Starts hidden; shown only while a key is open and that key names a non-blank opening image.
	 */
	private ToolbarJButton homeButton = null;
	private ToolbarJButton helpButton = null;

	//------------------------------------------------------------------------------

	public MainToolbar(PlayerManager playManager)
	{
		super();

		this.playManager = playManager;
		ActionManager actionManager = playManager.actionManager;

		restartKeyButton = new ToolbarJButton(actionManager.getAction("restart_key"));
		add(restartKeyButton);

		addSeparator();

		// The open button is built only when keys can be opened and the key is not fixed, so
		// openButton may stay null; no other method here reads it.
		if((playManager.canOpenKeys() && !playManager.isKeyFixed()))
		{
			openButton = new ToolbarJButton(actionManager.getAction("open_key"));
			add(openButton, null);

			addSeparator();
		}

		collapseTreeButton = new ToolbarJButton(actionManager.getAction("collapse_selected_tree"));
		expandTreeButton = new ToolbarJButton(actionManager.getAction("expand_selected_tree"));

		add(collapseTreeButton, null);
		add(expandTreeButton, null);

		addSeparator();

		findButton = new ToolbarJButton(actionManager.getAction("find"));
		add(findButton, null);

		addSeparator();

		filteredSortingButton = new ToolbarJToggleButton(actionManager.getAction("filtered_sorting_mode"));
		rankedSortingButton = new ToolbarJToggleButton(actionManager.getAction("ranked_sorting_mode"));

		add(filteredSortingButton, null);
		add(rankedSortingButton, null);

		addSeparator();

		// Icon and tooltip come from language keys, and focus is disabled so clicking the toggle
		// does not take focus from the rest of the window.
		featureThumbnailsButton = new JToggleButton();
		featureThumbnailsButton.setIcon(playManager.getLanguageIcon("main_toolbar_feature_thumbnails_icon"));
		featureThumbnailsButton.setToolTipText(playManager.getLanguageString("main_toolbar_feature_thumbnails_name"));
		// The starting selection is read from the stored setting; later changes arrive through
		// receiveLookAndFeelNotification.
		featureThumbnailsButton.setSelected(playManager.getBooleanAppSetting("features_display_image_thumbnails"));
		featureThumbnailsButton.setFocusable(false);
		featureThumbnailsButton.addActionListener(this);

		entityThumbnailsButton = new JToggleButton();
		entityThumbnailsButton.setIcon(playManager.getLanguageIcon("main_toolbar_entity_thumbnails_icon"));
		entityThumbnailsButton.setToolTipText(playManager.getLanguageString("main_toolbar_entity_thumbnails_name"));
		entityThumbnailsButton.setSelected(playManager.getBooleanAppSetting("entities_display_image_thumbnails"));
		entityThumbnailsButton.setFocusable(false);
		entityThumbnailsButton.addActionListener(this);

		add(featureThumbnailsButton, null);
		add(entityThumbnailsButton, null);

		addSeparator();

		showFiltersButton = new ToolbarJButton(actionManager.getAction("show_filters_dialog"));
		add(showFiltersButton, null);

		addSeparator();

		findBestButton = new ToolbarJButton(actionManager.getAction("activate_best"));
		findNextBestButton = new ToolbarJButton(actionManager.getAction("find_next_best"));
		findPrevBestButton = new ToolbarJButton(actionManager.getAction("find_previous_best"));

		// The toolbar shows buttons in add order, so the previous-best button sits before
		// next-best even though it was built after it.
		add(findBestButton, null);
		add(findPrevBestButton, null);
		add(findNextBestButton, null);

		addSeparator();

		pruneRedundantsButton = new ToolbarJButton(actionManager.getAction("prune_redundants"));
		add(pruneRedundantsButton, null);

		addSeparator();

		shortcutFeaturesButton = new ToolbarJButton(actionManager.getAction("shortcut_features"));
		add(shortcutFeaturesButton, null);

		addSeparator();

		simDiffsButton = new ToolbarJButton(actionManager.getAction("sim_diffs"));
		add(simDiffsButton, null);

		addSeparator();

		whyDiscardedButton = new ToolbarJButton(actionManager.getAction("why_discarded"));
		add(whyDiscardedButton, null);

		addSeparator();

		homeButton = new ToolbarJButton(actionManager.getAction("show_home_page"));
		homeButton.setVisible(false);
		
		helpButton = new ToolbarJButton(actionManager.getAction("help"));
		// The home button is added while hidden so that, once shown, it sits just left of help.
		add(homeButton);
		add(helpButton);
		
		setFloatable(false);

		// Listen for state changes
		playManager.stateManager.addListener("filtered_sorting_mode_state", this);
		// Each state name registered here matches a branch in receiveAppStateNotification; a name
		// added here needs a branch there too.
		playManager.stateManager.addListener("ranked_sorting_mode_state", this);
		playManager.stateManager.addListener("key_opened_state", this);

		// These names are compared against the first argument in receiveLookAndFeelNotification.
		playManager.lookAndFeelManager.addListener("features_display_image_thumbnails", this);
		playManager.lookAndFeelManager.addListener("entities_display_image_thumbnails", this);
	}

	//------------------------------------------------------------------------------

	public void actionPerformed(ActionEvent event)
	{
		// By the time this runs the toggle has already flipped, so isSelected is the new value to
		// store; events from other sources are ignored.
		if(event.getSource().equals(featureThumbnailsButton))
		{
			playManager.setBooleanAppSetting("features_display_image_thumbnails", featureThumbnailsButton.isSelected());
		}
		else if(event.getSource().equals(entityThumbnailsButton))
		{
			playManager.setBooleanAppSetting("entities_display_image_thumbnails", entityThumbnailsButton.isSelected());
		}
	}

	//------------------------------------------------------------------------------

	public void receiveAppStateNotification(AppState appState)
	{
		if(appState.isStateNamed("filtered_sorting_mode_state"))
		{
			filteredSortingButton.setSelected(appState.getBooleanValue());
		}
		else if(appState.isStateNamed("ranked_sorting_mode_state"))
		{
			rankedSortingButton.setSelected(appState.getBooleanValue());
		}
		else if(appState.isStateNamed("key_opened_state"))
		{
			// Visibility needs both conditions, e.g. an opened key whose opening-image property is
			// blank leaves the home button hidden.
			homeButton.setVisible(appState.getBooleanValue() && hasKeyOpeningImage());
		}
	}

	//------------------------------------------------------------------------------

	public void receiveLookAndFeelNotification(String imageIconName, Object imageIcon)
	{
		// The second argument is ignored; the button is re-read from the stored setting so it
		// matches whatever value caused the notification.
		if(imageIconName.equals("features_display_image_thumbnails"))
		{
			featureThumbnailsButton.setSelected(playManager.getBooleanAppSetting(
											"features_display_image_thumbnails"));
		}
		else if(imageIconName.equals("entities_display_image_thumbnails"))
		{
			entityThumbnailsButton.setSelected(playManager.getBooleanAppSetting(
											"entities_display_image_thumbnails"));
		}
	}

	//------------------------------------------------------------------------------
	
	private boolean hasKeyOpeningImage()
	{
		// Null or blank after toString counts as no image, so a property of "   " gives false.
		Object imageHtml = playManager.playerKey.properties.get("compile_key_opening_image_html_file");
		return imageHtml != null && StringUtils.isNotBlank(imageHtml.toString());
	}

}
