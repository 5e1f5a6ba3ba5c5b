/*
 * Builds the entities menu: a sorting-mode submenu with two check boxes, two plain items, and a
 * display submenu with one image-thumbnails check box. The sorting and plain items take their
 * behaviour from actions fetched from playManager.an by key. The menu registers itself with
 * playManager.ax under two state keys, and receiveAppStateNotification uses those states to set
 * the sorting check boxes. The thumbnail check box is written by actionPerformed through
 * playManager.b and read back through playManager.o in menuSelected each time the menu opens.
 */
package com.ixberex.lucid.player.application.gui.menu;

import com.ixberex.application.actions.ActionManager;
import com.ixberex.application.context.AppState;
import com.ixberex.application.context.AppStateNotificationListener;
import com.ixberex.application.gui.LocaleAwareMenu;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class EntitiesMenu extends LocaleAwareMenu implements AppStateNotificationListener, ActionListener, MenuListener
{

	// Application references:
	private PlayerManager playManager;
	
	// Sorting menu:
	private JMenu sortingModeMenu;
	/**
	 * The starting states (filtered on, ranked off) are only defaults. receiveAppStateNotification
	 * overwrites them whenever either registered state key is reported.
	 */
	private JCheckBoxMenuItem filteredSortingModeMenuItem;
	private JCheckBoxMenuItem rankedSortingModeMenuItem;
	
	// other menu items:
	private JMenuItem simDiffsMenuItem;
	private JMenuItem whyDiscardedMenuItem;
	
	// Display menu:
	private JMenu displayMenu;
	/**
	 * Unlike the other items, this check box has no action. Its clicks are handled in
	 * actionPerformed, and its shown state is refreshed in menuSelected.
	 */
	private JCheckBoxMenuItem imageThumbnailsMenuItem;

	
	public EntitiesMenu(PlayerManager manager)
	{
		super(manager);
		playManager = manager;
		
		// Get the action manager to help us get the 
		// actions for our menu items:
		ActionManager actionManager = playManager.an;
		
		// Create menu items:
		filteredSortingModeMenuItem = new JCheckBoxMenuItem(
				actionManager.a("filtered_sorting_mode"));
		filteredSortingModeMenuItem.setState(true);

		rankedSortingModeMenuItem = new JCheckBoxMenuItem(
				actionManager.a("ranked_sorting_mode"));
		rankedSortingModeMenuItem.setState(false);
		
		// Create a sorting mode submenu:
		sortingModeMenu = new JMenu();
		sortingModeMenu.setText(playManager.t(
				"entities_sorting_mode_submenu_name"));
		sortingModeMenu.setIcon(playManager.s(
				"entities_sorting_mode_submenu_icon"));
		sortingModeMenu.add(filteredSortingModeMenuItem);
		sortingModeMenu.add(rankedSortingModeMenuItem);
		
		simDiffsMenuItem = new JMenuItem(actionManager.a("sim_diffs"));
		whyDiscardedMenuItem = new JMenuItem(actionManager.a("why_discarded"));
		
		
		// Create a display menu item to display image thumbnails:
		imageThumbnailsMenuItem = new JCheckBoxMenuItem();
		imageThumbnailsMenuItem.setText(playManager.t(
				"entities_display_submenu_image_thumbnails_name"));
		imageThumbnailsMenuItem.setIcon(playManager.s(
				"entities_display_submenu_image_thumbnails_icon"));
		imageThumbnailsMenuItem.addActionListener(this);
		
		// Create the display submenu:
		displayMenu = new JMenu();
		displayMenu.setText(playManager.t("entities_display_submenu_name"));
		displayMenu.setIcon(playManager.s("entities_display_submenu_icon"));
		displayMenu.add(imageThumbnailsMenuItem);
		
		
		
		// Add the submenus to the menu:
		this.add(sortingModeMenu);
		
		this.addSeparator();
		this.add(simDiffsMenuItem);
		
		this.addSeparator();
		this.add(whyDiscardedMenuItem);
		
		this.addSeparator();
		this.add(displayMenu);
		
		// Both keys must be registered here for receiveAppStateNotification to get the states it
		// tests. A key left unregistered would keep its check box at the constructor default.
		playManager.ax.a("filtered_sorting_mode_state", this);
		playManager.ax.a("ranked_sorting_mode_state", this);

		
		this.addMenuListener(this);

	} // end constructor
	

	/**
	 * The null guards let this run before the constructor has created the submenus. Only the first
	 * character of the mnemonic string is used, and an empty string leaves the mnemonic unchanged.
	 */
	protected void setTextAndFont()
	{
		super.setTextAndFont();
		this.setText(appManager.t("entities_menu_name"));
		
		String keyVal = appManager.t("entities_menu_mnemonic_key");
		if (keyVal.length() > 0)
		{
			this.setMnemonic(keyVal.charAt(0));
		}
		if (sortingModeMenu != null)
		{
			sortingModeMenu.setText(appManager.t("entities_sorting_mode_submenu_name"));
		}
		if (displayMenu != null)
		{
			displayMenu.setText(appManager.t("entities_display_submenu_name"));
		}
		if (imageThumbnailsMenuItem != null)
		{
			imageThumbnailsMenuItem.setText(appManager.t("entities_display_submenu_image_thumbnails_name"));
		}
	} // end setTextAndFont


	public void receiveAppStateNotification(AppState state)
	{
		// Keys are tested in order, so a state matching the filtered key never touches the ranked
		// item. A state matching neither key is ignored.
		if (state.a("filtered_sorting_mode_state"))
		{
			filteredSortingModeMenuItem.setState(state.e());
		}
		else if (state.a("ranked_sorting_mode_state"))
		{
			rankedSortingModeMenuItem.setState(state.e());
		}
		
	} //end notify

	
	// ActionListener
	public void actionPerformed(ActionEvent event)
	{
		// The source check keeps any other event source from writing the thumbnail setting; the
		// value sent is the box's selection after the click.
		if(event.getSource().equals(imageThumbnailsMenuItem))
		{
			playManager.b(
					"entities_display_image_thumbnails", 
					imageThumbnailsMenuItem.isSelected());
		}//end if
	}//end actionPerformed


	// MenuListener:
	public void menuCanceled(MenuEvent menuevent)
	{
	}


	public void menuDeselected(MenuEvent menuevent)
	{
	}


	public void menuSelected(MenuEvent menuevent)
	{
		// Reading the stored value on every opening makes the check box follow changes made
		// anywhere, not only clicks on this item.
		boolean displayImageThumbnails = playManager.o(
				"entities_display_image_thumbnails");
		
		imageThumbnailsMenuItem.setSelected(displayImageThumbnails);
	}//end menuSelected
	

} // end class EntitiesMenu
