/*
 * Assembles the menu bar from menus that each receive the same PlayerManager. The key, features,
 * entities and view menus are always added, while the window and help menus are added only for a
 * standalone application.
 */
package com.ixberex.lucid.player.application.gui.menu;

import com.ixberex.lucid.player.application.PlayerManager;

import javax.swing.JMenuBar;

public class AppMenuBar extends JMenuBar {
    public AppMenuBar(PlayerManager playManager) {
        add(new KeyMenu(playManager));
        add(new FeaturesMenu(playManager));
        add(new EntitiesMenu(playManager));
        add(new ViewMenu(playManager));
        if (playManager.isStandaloneApplication()) {
            add(new WindowMenu(playManager));
            add(new HelpMenu(playManager));
        }
    }
}
