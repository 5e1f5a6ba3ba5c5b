/*
 * Builds the player's Key menu from actions looked up by name, with checkbox items for filter,
 * misinterpretation and uncertain options and a matching-method submenu holding the two
 * matching-type checkboxes. Which items appear depends on whether the player runs standalone and
 * whether its key is fixed. Checkbox ticks follow notifications for five named app states. In a
 * standalone player without a fixed key, the menu also lists recent documents above the exit item.
 * As its own menu listener, it rebuilds that list when opened if the recent-document string has
 * changed.
 */
package com.ixberex.lucid.player.application.gui.menu;

import com.ixberex.application.actions.ActionManager;
import com.ixberex.application.context.AppState;
import com.ixberex.application.context.AppStateNotificationListener;
import com.ixberex.application.gui.LocaleAwareMenu;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.actions.OpenRecentKeyAction;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.StringTokenizer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class KeyMenu
    extends LocaleAwareMenu
    implements AppStateNotificationListener, MenuListener
{
    private PlayerManager playManager;
    private JMenuItem restartKeyMenuItem;
    private JMenuItem showFiltersMenuItem;
    private JCheckBoxMenuItem keepFiltersOnRestartMenuItem;
    private JCheckBoxMenuItem allowMisinterpretationsMenuItem;
    private JCheckBoxMenuItem retainUncertainsMenuItem;
    private JMenu matchingMethodMenu;
    private JCheckBoxMenuItem anyStateMatchingTypeMenuItem;
    private JCheckBoxMenuItem allStatesMatchingTypeMenuItem;
    /**
     * Recent-document string the current items were built from; menuSelected compares it with the
     * manager's current value to decide on a rebuild.
     */
    private String recentDocumentList;
    /**
     * Components inserted for recent documents, including their trailing separator, so they can be
     * removed as a group; created on the first non-empty list.
     */
    private ArrayList recentDocumentItems = null;

    public KeyMenu(PlayerManager playerManager)
    {
        super(playerManager);
        this.playManager = playerManager;
        
        ActionManager actionManager = this.playManager.actionManager;

        restartKeyMenuItem = new JMenuItem(actionManager.getAction("restart_key"));
        showFiltersMenuItem = new JMenuItem(actionManager.getAction("show_filters_dialog"));
        keepFiltersOnRestartMenuItem = new JCheckBoxMenuItem(actionManager.getAction("keep_filters_on_restart"));
        allowMisinterpretationsMenuItem = new JCheckBoxMenuItem(actionManager.getAction("allow_misinterpretations"));
        // These initial ticks hold only until a notification for the matching state arrives and
        // overwrites them.
        allowMisinterpretationsMenuItem.setState(true);
        retainUncertainsMenuItem = new JCheckBoxMenuItem(actionManager.getAction("retain_uncertains"));
        retainUncertainsMenuItem.setState(true);
        anyStateMatchingTypeMenuItem = new JCheckBoxMenuItem(actionManager.getAction("any_state_matching_type"));
        anyStateMatchingTypeMenuItem.setState(true);
        allStatesMatchingTypeMenuItem = new JCheckBoxMenuItem(actionManager.getAction("all_states_matching_type"));
        allStatesMatchingTypeMenuItem.setState(false);
        matchingMethodMenu = new JMenu();
        matchingMethodMenu.setText(this.playManager.getLanguageString("key_matching_method_submenu_name"));
        matchingMethodMenu.setIcon(this.playManager.getLanguageIcon("key_matching_method_submenu_icon"));
        matchingMethodMenu.add(anyStateMatchingTypeMenuItem);
        matchingMethodMenu.add(allStatesMatchingTypeMenuItem);

        add(restartKeyMenuItem);
        if (this.playManager.isStandaloneApplication() && (!this.playManager.isKeyFixed())) {
            add(new JMenuItem(actionManager.getAction("open_key")));
        }
        addSeparator();
        add(showFiltersMenuItem);
        add(keepFiltersOnRestartMenuItem);
        addSeparator();
        add(allowMisinterpretationsMenuItem);
        add(retainUncertainsMenuItem);
        add(matchingMethodMenu);
        if (this.playManager.isStandaloneApplication()) {
            addSeparator();
            add(new JMenuItem(actionManager.getAction("exit_application")));
            // Recent documents are placed relative to the exit item just added, so this call must
            // follow it; the menu listener then keeps them current each time the menu opens.
            if (!this.playManager.isKeyFixed()) {
                this.addRecentDocumentItems();
                addMenuListener(this);
            }
        }

        this.playManager.stateManager.addListener("keep_filters_on_restart_state", this);
        this.playManager.stateManager.addListener("allow_misinterpretations_state", this);
        this.playManager.stateManager.addListener("retain_uncertains_state", this);
        this.playManager.stateManager.addListener("any_state_matching_type_state", this);
        this.playManager.stateManager.addListener("all_states_matching_type_state", this);
    }

    protected void setTextAndFont()
    {
        super.setTextAndFont();

        setText(this.appManager.getLanguageString("key_menu_name"));
        String mnemonic = this.appManager.getLanguageString("key_menu_mnemonic_key");
        if (mnemonic.length() > 0) {
            setMnemonic(mnemonic.charAt(0));
        }

        // Skips the submenu while it has not yet been created, since that field is assigned only
        // in the constructor.
        if (this.matchingMethodMenu != null) {
            this.matchingMethodMenu.setText(this.appManager.getLanguageString("key_matching_method_submenu_name"));
        }
    }

    public void receiveAppStateNotification(AppState state)
    {
        // Each state name drives exactly one checkbox; a notification for any other state is
        // ignored.
        if (state.isStateNamed("keep_filters_on_restart_state")) {
            keepFiltersOnRestartMenuItem.setState(state.getBooleanValue());
        } else if (state.isStateNamed("allow_misinterpretations_state")) {
            allowMisinterpretationsMenuItem.setState(state.getBooleanValue());
        } else if (state.isStateNamed("retain_uncertains_state")) {
            retainUncertainsMenuItem.setState(state.getBooleanValue());
        } else if (state.isStateNamed("any_state_matching_type_state")) {
            anyStateMatchingTypeMenuItem.setState(state.getBooleanValue());
        } else if (state.isStateNamed("all_states_matching_type_state")) {
            allStatesMatchingTypeMenuItem.setState(state.getBooleanValue());
        }
    }

    private void addRecentDocumentItems()
    {
        this.recentDocumentList = this.playManager.getRecentDocuments();
        // The string is stored before this check, so a null or empty list is remembered too and
        // later compared in menuSelected; nothing is inserted in that case.
        if ((this.recentDocumentList == null) || (this.recentDocumentList.length() == 0)) return;

        if (this.recentDocumentItems == null) {
            this.recentDocumentItems = new ArrayList();
        }

        // Paths are joined with the platform path separator; StringTokenizer skips empty tokens,
        // so "a;;b" on Windows yields two items.
        StringTokenizer tokenizer = new StringTokenizer(this.recentDocumentList, File.pathSeparator);
        // recent documents are inserted just above the last (exit) item
        int index = getItemCount() - 1;
        Component separator = null;
        Component menuItem = null;
        int itemNumber = 0;
        while (tokenizer.hasMoreTokens()) {
            String path = tokenizer.nextToken();
            // Example: with 10 items, index starts at 9 (exit); three paths land at 9, 10 and 11
            // numbered 1 to 3, the separator goes to 12 and exit ends at 13.
            menuItem = add(new JMenuItem(new OpenRecentKeyAction(this.playManager, path, ++itemNumber)), index++);
            this.recentDocumentItems.add(menuItem);
        }
        // The separator is added only when at least one recent item was inserted, keeping it
        // between the recent items and exit.
        if (this.recentDocumentItems.size() > 0) {
            separator = add(new JSeparator(), index);
            this.recentDocumentItems.add(separator);
        }
    }

    private void removeRecentDocumentItems()
    {
        // Removes each tracked component from the menu and clears the list, so a following
        // addRecentDocumentItems starts from the exit item again; does nothing before the first
        // non-empty list.
        if (this.recentDocumentItems != null) {
            for (int i = 0; i < this.recentDocumentItems.size(); i++) {
                remove((Component)this.recentDocumentItems.get(i));
            }
            this.recentDocumentItems.clear();
        }
    }

    public void menuSelected(MenuEvent event)
    {
        // Objects.equals treats two nulls as equal, so an unchanged or still-missing list causes
        // no rebuild.
        if (!Objects.equals(this.recentDocumentList, this.playManager.getRecentDocuments())) {
            this.removeRecentDocumentItems();
            this.addRecentDocumentItems();
        }
    }

    public void menuDeselected(MenuEvent event)
    {
        // do nothing
    }

    public void menuCanceled(MenuEvent event)
    {
        // do nothing
    }
}
