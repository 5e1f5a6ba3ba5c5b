/*
 * Builds a menu of best-item commands, a best-mode submenu, redundant pruning and restoring, an
 * automation submenu, shortcut features and a display submenu with thumbnail and gallery toggles.
 * Action-backed items run their actions when chosen, and the four mode check items are updated
 * through app-state notifications matched by name. The two display toggles have no actions:
 * clicking one stores its boolean setting in actionPerformed, and menuSelected reloads both from
 * settings whenever the menu opens. The constructor creates all items before registering
 * listeners, because notifications and menu events reach these fields.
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

public class FeaturesMenu extends LocaleAwareMenu implements AppStateNotificationListener, ActionListener, MenuListener {
    private PlayerManager playManager;

    private JMenuItem bestMenuItem;
    private JMenuItem nextBestMenuItem;
    private JMenuItem prevBestMenuItem;

    private JMenu bestModeMenu;
    private JCheckBoxMenuItem findBestModeMenuItem;
    private JCheckBoxMenuItem sortBestModeMenuItem;

    private JMenuItem pruneRedundantsMenuItem;
    private JMenuItem restoreRedundantsMenuItem;

    private JMenu automateModeMenu;
    private JCheckBoxMenuItem autoBestModeMenuItem;
    private JCheckBoxMenuItem autoPruneRedundantsMenuItem;

    private JMenuItem shortcutFeaturesMenuItem;

    private JMenu displayMenu;
    private JCheckBoxMenuItem imageThumbnailsMenuItem;
    private JCheckBoxMenuItem imageGalleryMenuItem;

    /**
     * The default states are find-best mode on and the sort and automate modes off. Notifications
     * registered below update them.
     */
    public FeaturesMenu(PlayerManager pm) {
        // The superclass gets the manager first, and every field below stays null until this call
        // returns.
        super(pm);
        playManager = pm;
        ActionManager actionManager = playManager.actionManager;

        // The three best commands are plain action items; their behaviour lives in the actions
        // looked up by these names.
        bestMenuItem = new JMenuItem(actionManager.getAction("activate_best"));
        nextBestMenuItem = new JMenuItem(actionManager.getAction("find_next_best"));
        prevBestMenuItem = new JMenuItem(actionManager.getAction("find_previous_best"));
        // Find-best and sort-best share no button group, so each check follows its own clicks and
        // its own state notification, independently of the other.
        findBestModeMenuItem = new JCheckBoxMenuItem(actionManager.getAction("find_best_mode"));
        findBestModeMenuItem.setState(true);
        sortBestModeMenuItem = new JCheckBoxMenuItem(actionManager.getAction("sort_best_mode"));
        sortBestModeMenuItem.setState(false);
        bestModeMenu = new JMenu();
        bestModeMenu.setText(pm.getLanguageString("features_best_mode_submenu_name"));
        bestModeMenu.setIcon(pm.getLanguageIcon("features_best_mode_submenu_icon"));
        bestModeMenu.add(findBestModeMenuItem);
        bestModeMenu.add(sortBestModeMenuItem);

        // Plain action items: they carry no check state and need no notification.
        pruneRedundantsMenuItem = new JMenuItem(actionManager.getAction("prune_redundants"));
        restoreRedundantsMenuItem = new JMenuItem(actionManager.getAction("restore_redundants"));

        // Both automation modes start unchecked; like the best modes, their checks are refreshed
        // by notifications registered below.
        autoBestModeMenuItem = new JCheckBoxMenuItem(actionManager.getAction("auto_best_mode"));
        autoBestModeMenuItem.setState(false);
        autoPruneRedundantsMenuItem = new JCheckBoxMenuItem(actionManager.getAction("auto_prune_redundants"));
        autoPruneRedundantsMenuItem.setState(false);
        automateModeMenu = new JMenu();
        automateModeMenu.setText(pm.getLanguageString("features_automate_submenu_name"));
        automateModeMenu.setIcon(pm.getLanguageIcon("features_automate_submenu_icon"));
        automateModeMenu.add(autoBestModeMenuItem);
        automateModeMenu.add(autoPruneRedundantsMenuItem);

        shortcutFeaturesMenuItem = new JMenuItem(actionManager.getAction("shortcut_features"));

        // The display toggles are built without actions, so their text is set by hand and
        // relabelled in setTextAndFont, and this class listens for their clicks.
        imageThumbnailsMenuItem = new JCheckBoxMenuItem();
        imageThumbnailsMenuItem.setText(pm.getLanguageString("features_display_submenu_image_thumbnails_name"));
        imageThumbnailsMenuItem.setIcon(pm.getLanguageIcon("features_display_submenu_image_thumbnails_icon"));
        imageThumbnailsMenuItem.addActionListener(this);
        imageGalleryMenuItem = new JCheckBoxMenuItem();
        imageGalleryMenuItem.setText(pm.getLanguageString("features_display_submenu_image_gallery_name"));
        imageGalleryMenuItem.setIcon(pm.getLanguageIcon("features_display_submenu_image_gallery_icon"));
        imageGalleryMenuItem.addActionListener(this);
        displayMenu = new JMenu();
        displayMenu.setText(pm.getLanguageString("features_display_submenu_name"));
        displayMenu.setIcon(pm.getLanguageIcon("features_display_submenu_icon"));
        displayMenu.add(imageThumbnailsMenuItem);
        displayMenu.add(imageGalleryMenuItem);

        // Items are added in this order with separators between the groups; the best-mode submenu
        // sits with the best commands above the first separator.
        add(bestMenuItem);
        add(nextBestMenuItem);
        add(prevBestMenuItem);
        add(bestModeMenu);
        addSeparator();
        add(pruneRedundantsMenuItem);
        add(restoreRedundantsMenuItem);
        addSeparator();
        add(automateModeMenu);
        addSeparator();

        add(shortcutFeaturesMenuItem);
        addSeparator();
        add(displayMenu);

        // Each name here must match a branch in receiveAppStateNotification, which is where the
        // check items get updated.
        playManager.stateManager.addListener("find_best_mode_state", this);
        playManager.stateManager.addListener("sort_best_mode_state", this);
        playManager.stateManager.addListener("auto_best_mode_state", this);
        playManager.stateManager.addListener("auto_prune_redundants_state", this);

        // Registers menuSelected so the display checks are reloaded before the menu is shown.
        addMenuListener(this);
    }

    /**
     * Fields may still be null when the superclass first calls this, hence the guards. The display
     * items are re-labelled here as well.
     */
    protected void setTextAndFont() {
        super.setTextAndFont();

        // Title and mnemonic are read again on every locale change.
        setText(appManager.getLanguageString("features_menu_name"));

        String mnKeyString = appManager.getLanguageString("features_menu_mnemonic_key");
        // The length check keeps charAt from throwing on an empty string, which leaves the
        // mnemonic unchanged.
        if (mnKeyString.length() > 0) setMnemonic(mnKeyString.charAt(0));

        if (bestModeMenu != null)
            bestModeMenu.setText(appManager.getLanguageString("features_best_mode_submenu_name"));

        if (automateModeMenu != null)
            automateModeMenu.setText(appManager.getLanguageString("features_automate_submenu_name"));

        if (displayMenu != null) displayMenu.setText(appManager.getLanguageString("features_display_submenu_name"));
        if (imageThumbnailsMenuItem != null)
            imageThumbnailsMenuItem.setText(appManager.getLanguageString("features_display_submenu_image_thumbnails_name"));
        if (imageGalleryMenuItem != null)
            imageGalleryMenuItem.setText(appManager.getLanguageString("features_display_submenu_image_gallery_name"));
    }

    /**
     * The chain stops at the first matching name, so one notification updates at most one check
     * item; unmatched names change nothing.
     */
    public void receiveAppStateNotification(AppState currentState) {
        if (currentState.isStateNamed("find_best_mode_state"))
            findBestModeMenuItem.setState(currentState.getBooleanValue());
        else if (currentState.isStateNamed("sort_best_mode_state"))
            sortBestModeMenuItem.setState(currentState.getBooleanValue());
        else if (currentState.isStateNamed("auto_best_mode_state"))
            autoBestModeMenuItem.setState(currentState.getBooleanValue());
        else if (currentState.isStateNamed("auto_prune_redundants_state"))
            autoPruneRedundantsMenuItem.setState(currentState.getBooleanValue());
    }

    /**
     * Each display toggle writes only its own setting. Both checks run, but a source matches at
     * most one item.
     */
    public void actionPerformed(ActionEvent e) {
        // These setting keys differ from the entities menu's thumbnail key, so the two thumbnail
        // toggles store separate values.
        if (e.getSource().equals(imageThumbnailsMenuItem))
            playManager.setBooleanAppSetting("features_display_image_thumbnails", imageThumbnailsMenuItem.isSelected());
        if (e.getSource().equals(imageGalleryMenuItem))
            playManager.setBooleanAppSetting("features_display_image_gallery", imageGalleryMenuItem.isSelected());
    }

    /**
     * Both items are cleared, then set only for settings that are true, so each opening reflects
     * stored settings and not stale clicks.
     */
    public void menuSelected(MenuEvent e) {
        // setSelected fires no action event, so neither clearing nor setting the checks here
        // writes anything back to the settings.
        imageThumbnailsMenuItem.setSelected(false);
        imageGalleryMenuItem.setSelected(false);

        boolean value = playManager.getBooleanAppSetting("features_display_image_thumbnails");
        if (value) imageThumbnailsMenuItem.setSelected(true);
        value = playManager.getBooleanAppSetting("features_display_image_gallery");
        // value is true whenever this runs, so this is the same as passing true.
        if (value) imageGalleryMenuItem.setSelected(value);
    }

    /**
     * Nothing is saved on close; in this class, settings are written only when a display item is
     * clicked.
     */
    public void menuDeselected(MenuEvent e) {
    }

    public void menuCanceled(MenuEvent e) {
    }
}
