/*
 * Builds a menu of sorting-mode check items, two action items and a display submenu holding one
 * image-thumbnail toggle. Items built from actions run those actions when chosen. The thumbnail
 * toggle has no action, so clicking it is handled here by writing a boolean app setting. The
 * sorting checks are driven by app-state notifications, and the thumbnail check is reloaded from
 * settings whenever the menu opens, so the constructor must create every item before registering
 * the listeners that touch them.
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

public class EntitiesMenu extends LocaleAwareMenu implements AppStateNotificationListener, ActionListener, MenuListener {
    private PlayerManager playManager;

    private JMenu sortingModeMenu;
    private JCheckBoxMenuItem filteredSortingModeMenuItem;
    private JCheckBoxMenuItem rankedSortingModeMenuItem;

    private JMenuItem simDiffsMenuItem;
    private JMenuItem whyDiscardedMenuItem;

    private JMenu displayMenu;
    private JCheckBoxMenuItem imageThumbnailsMenuItem;

    /**
     * Initial check states match the default sorting mode until an app-state notification replaces
     * them.
     */
    public EntitiesMenu(PlayerManager pm) {
        super(pm);
        playManager = pm;
        ActionManager actionManager = playManager.actionManager;

        // Items built from an Action take their text, icon and enabled state from it, and choosing
        // one runs it. The two sorting items share no button group, so which one shows checked
        // depends on the actions and the state notifications.
        filteredSortingModeMenuItem = new JCheckBoxMenuItem(actionManager.getAction("filtered_sorting_mode"));
        filteredSortingModeMenuItem.setState(true);
        rankedSortingModeMenuItem = new JCheckBoxMenuItem(actionManager.getAction("ranked_sorting_mode"));
        rankedSortingModeMenuItem.setState(false);
        sortingModeMenu = new JMenu();
        sortingModeMenu.setText(pm.getLanguageString("entities_sorting_mode_submenu_name"));
        sortingModeMenu.setIcon(pm.getLanguageIcon("entities_sorting_mode_submenu_icon"));
        sortingModeMenu.add(filteredSortingModeMenuItem);
        sortingModeMenu.add(rankedSortingModeMenuItem);

        simDiffsMenuItem = new JMenuItem(actionManager.getAction("sim_diffs"));
        whyDiscardedMenuItem = new JMenuItem(actionManager.getAction("why_discarded"));

        // Built without an action, so its text is set here and again on locale changes, and its
        // clicks reach actionPerformed through the listener added below.
        imageThumbnailsMenuItem = new JCheckBoxMenuItem();
        imageThumbnailsMenuItem.setText(pm.getLanguageString("entities_display_submenu_image_thumbnails_name"));
        imageThumbnailsMenuItem.setIcon(pm.getLanguageIcon("entities_display_submenu_image_thumbnails_icon"));
        imageThumbnailsMenuItem.addActionListener(this);
        displayMenu = new JMenu();
        displayMenu.setText(pm.getLanguageString("entities_display_submenu_name"));
        displayMenu.setIcon(pm.getLanguageIcon("entities_display_submenu_icon"));
        displayMenu.add(imageThumbnailsMenuItem);

        add(sortingModeMenu);
        addSeparator();
        add(simDiffsMenuItem);
        addSeparator();
        add(whyDiscardedMenuItem);
        addSeparator();
        add(displayMenu);

        // Listeners keep the check items in step with sorting-mode changes made from anywhere, not
        // just this menu.
        playManager.stateManager.addListener("filtered_sorting_mode_state", this);
        // These state names must match those tested in receiveAppStateNotification; a name
        // registered here but not tested there would change nothing.
        playManager.stateManager.addListener("ranked_sorting_mode_state", this);

        this.addMenuListener(this);
    }

    /**
     * Called by the superclass on locale changes, possibly before the constructor has set fields,
     * so the submenus are null-checked.
     */
    protected void setTextAndFont() {
        super.setTextAndFont();

        this.setText(appManager.getLanguageString("entities_menu_name"));

        // Only the first character becomes the mnemonic, so a value of "En" sets 'E'.
        String mnKeyString = appManager.getLanguageString("entities_menu_mnemonic_key");
        // An empty mnemonic string leaves the mnemonic unchanged.
        if (mnKeyString.length() > 0) this.setMnemonic(mnKeyString.charAt(0));

        if (sortingModeMenu != null) sortingModeMenu.setText(appManager.getLanguageString("entities_sorting_mode_submenu_name"));
        if (displayMenu != null) displayMenu.setText(appManager.getLanguageString("entities_display_submenu_name"));
        if (imageThumbnailsMenuItem != null) imageThumbnailsMenuItem.setText(appManager.getLanguageString("entities_display_submenu_image_thumbnails_name"));
    }

    /**
     * Notifications for any other state name change nothing; the boolean carried by the state
     * becomes the check mark directly.
     */
    public void receiveAppStateNotification(AppState currentState) {
        if (currentState.isStateNamed("filtered_sorting_mode_state"))
            filteredSortingModeMenuItem.setState(currentState.getBooleanValue());
        else {
            if (currentState.isStateNamed("ranked_sorting_mode_state"))
                rankedSortingModeMenuItem.setState(currentState.getBooleanValue());
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Only the thumbnail item registers this listener, and isSelected is read after Swing has
        // toggled the item, so a click that unchecks it stores false.
        if (e.getSource().equals(imageThumbnailsMenuItem))
            playManager.setBooleanAppSetting("entities_display_image_thumbnails", imageThumbnailsMenuItem.isSelected());
    }

    /**
     * The thumbnail check is re-read from settings each time the menu opens, so changes made
     * elsewhere show up.
     */
    public void menuSelected(MenuEvent e) {
        boolean value = playManager.getBooleanAppSetting("entities_display_image_thumbnails");
        // setSelected fires no action event, so refreshing the check here does not write the
        // setting back.
        imageThumbnailsMenuItem.setSelected(value);
    }

    public void menuDeselected(MenuEvent e) {
    }

    public void menuCanceled(MenuEvent e) {
    }
}
