/*
 * Builds the View menu: language and font items driven by shared actions, and a font size submenu
 * whose five check items sit in one button group. The constructor checks the item that matches the
 * current item tree font size, resetting the stored font to 14 when no item matches. Clicking a
 * size item reaches actionPerformed, which maps the item to its size and stores a new item tree
 * font through setFontAppSetting. setTextAndFont reapplies localized labels and skips any field
 * that is still unassigned.
 */
package com.ixberex.lucid.player.application.gui.menu;

import com.ixberex.application.actions.ActionManager;
import com.ixberex.application.gui.LocaleAwareMenu;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * View menu for language, font and a font size submenu for the item trees, with sizes 10, 12, 14,
 * 18 and 24.
 */
public class ViewMenu
    extends LocaleAwareMenu
    implements ActionListener
{
    /**
     * Holds the manager as a PlayerManager for the item tree font and font setting calls;
     * setTextAndFont also reads language strings through the inherited appManager.
     */
    private PlayerManager playManager;
    private JMenuItem selectLanguageMenuItem;
    private JMenuItem selectFontMenuItem;
    private JMenu fontSizeMenu;
    /**
     * Five size items, each with its own language string and icon; actionPerformed tells them
     * apart only by comparing the event source with these fields.
     */
    private JCheckBoxMenuItem smallestFontMenuItem;
    private JCheckBoxMenuItem smallFontMenuItem;
    private JCheckBoxMenuItem mediumFontMenuItem;
    private JCheckBoxMenuItem largeFontMenuItem;
    private JCheckBoxMenuItem largestFontMenuItem;
    private JMenuItem refreshItemTreesMenuItem;

    public ViewMenu(PlayerManager playerManager)
    {
        super(playerManager);
        this.playManager = playerManager;

        ActionManager actionManager = this.playManager.actionManager;

        // The action from the action manager supplies this item's behaviour, unlike the size
        // items, which are handled in this class.
        selectLanguageMenuItem = new JMenuItem(actionManager.getAction("select_language"));

        selectFontMenuItem = new JMenuItem(actionManager.getAction("select_font"));

        smallestFontMenuItem = new JCheckBoxMenuItem();
        smallestFontMenuItem.setText(this.playManager.getLanguageString("view_font_size_submenu_smallest_name"));
        smallestFontMenuItem.setIcon(this.playManager.getLanguageIcon("view_font_size_submenu_smallest_icon"));
        // Each size item sends its clicks to actionPerformed on this menu, so a click both moves
        // the check mark and updates the stored font.
        smallestFontMenuItem.addActionListener(this);

        smallFontMenuItem = new JCheckBoxMenuItem();
        smallFontMenuItem.setText(this.playManager.getLanguageString("view_font_size_submenu_small_name"));
        smallFontMenuItem.setIcon(this.playManager.getLanguageIcon("view_font_size_submenu_small_icon"));
        smallFontMenuItem.addActionListener(this);

        mediumFontMenuItem = new JCheckBoxMenuItem();
        mediumFontMenuItem.setText(this.playManager.getLanguageString("view_font_size_submenu_medium_name"));
        mediumFontMenuItem.setIcon(this.playManager.getLanguageIcon("view_font_size_submenu_medium_icon"));
        mediumFontMenuItem.addActionListener(this);

        largeFontMenuItem = new JCheckBoxMenuItem();
        largeFontMenuItem.setText(this.playManager.getLanguageString("view_font_size_submenu_large_name"));
        largeFontMenuItem.setIcon(this.playManager.getLanguageIcon("view_font_size_submenu_large_icon"));
        largeFontMenuItem.addActionListener(this);

        largestFontMenuItem = new JCheckBoxMenuItem();
        largestFontMenuItem.setText(this.playManager.getLanguageString("view_font_size_submenu_largest_name"));
        largestFontMenuItem.setIcon(this.playManager.getLanguageIcon("view_font_size_submenu_largest_icon"));
        largestFontMenuItem.addActionListener(this);
        
        // The button group keeps at most one size item selected.
        ButtonGroup group = new ButtonGroup();
        group.add(smallestFontMenuItem);
        group.add(smallFontMenuItem);
        group.add(mediumFontMenuItem);
        group.add(largeFontMenuItem);
        group.add(largestFontMenuItem);
 
        Font font = this.playManager.getItemTreeFont();
        // These cases must match the sizes set in actionPerformed, or the current size would show
        // no check mark.
        switch (font.getSize()) {
            // A saved 12 point font, for example, reaches case 12 and checks the small item.
            case 10:
                smallestFontMenuItem.setSelected(true);
                break;
            case 12:
                smallFontMenuItem.setSelected(true);
                break;
            case 14:
                mediumFontMenuItem.setSelected(true);
                break;
            case 18:
                largeFontMenuItem.setSelected(true);
                break;
            case 24:
                largestFontMenuItem.setSelected(true);
                break;
            default:
                // unsupported size: fall back to the medium size
                mediumFontMenuItem.setSelected(true);
                // The stored font is also reset to 14, keeping its name and style, so the setting
                // matches the checked item.
                this.playManager.setFontAppSetting("item_tree_font", new Font(font.getFontName(),
                                                                        font.getStyle(),
                                                                        14));
                break;
        }

        // Items are added to the submenu in the same order as to the button group, from smallest
        // to largest.
        fontSizeMenu = new JMenu();
        fontSizeMenu.setText(this.playManager.getLanguageString("view_font_size_submenu_name"));
        fontSizeMenu.setIcon(this.playManager.getLanguageIcon("view_font_size_submenu_icon"));
        fontSizeMenu.add(smallestFontMenuItem);
        fontSizeMenu.add(smallFontMenuItem);
        fontSizeMenu.add(mediumFontMenuItem);
        fontSizeMenu.add(largeFontMenuItem);
        fontSizeMenu.add(largestFontMenuItem);

        refreshItemTreesMenuItem = new JMenuItem(this.playManager.actionManager.getAction("refresh_item_trees"));

        // Final order: language, separator, font, size submenu, separator, refresh.
        add(selectLanguageMenuItem);
        addSeparator();
        add(selectFontMenuItem);
        add(fontSizeMenu);
        addSeparator();
        add(refreshItemTreesMenuItem);
    }

    protected void setTextAndFont()
    {
        super.setTextAndFont();

        setText(this.appManager.getLanguageString("view_menu_name"));
        String mnemonic = this.appManager.getLanguageString("view_menu_mnemonic_key");
        if (mnemonic.length() > 0) {
            setMnemonic(mnemonic.charAt(0));
        }
        
        // May run from the super constructor before fontSizeMenu is assigned.
        if (fontSizeMenu != null) {
            fontSizeMenu.setText(this.appManager.getLanguageString("view_font_size_submenu_name"));
        }
        // Each size item is assigned after playManager, so once an item is non-null, playManager
        // is set as well and the calls below can use it.
        if (smallestFontMenuItem != null) {
            smallestFontMenuItem.setText(playManager.getLanguageString("view_font_size_submenu_smallest_name"));
        }
        if (smallFontMenuItem != null) {
            smallFontMenuItem.setText(playManager.getLanguageString("view_font_size_submenu_small_name"));
        }
        if (mediumFontMenuItem != null) {
            mediumFontMenuItem.setText(playManager.getLanguageString("view_font_size_submenu_medium_name"));
        }
        if (largeFontMenuItem != null) {
            largeFontMenuItem.setText(playManager.getLanguageString("view_font_size_submenu_large_name"));
        }
        if (largestFontMenuItem != null) {
            largestFontMenuItem.setText(playManager.getLanguageString("view_font_size_submenu_largest_name"));
        }
    }

    public void actionPerformed(ActionEvent event)
    {
        // 14 is the default size for any source not listed below.
        int fontSize = 14;
        // Sources are matched in turn, so the largest item, for example, skips the first four
        // tests and sets 24; a source that is none of the five keeps the default.
        if (event.getSource().equals(smallestFontMenuItem)) {
            fontSize = 10;
        } else if (event.getSource().equals(smallFontMenuItem)) {
            fontSize = 12;
        } else if (event.getSource().equals(mediumFontMenuItem)) {
            fontSize = 14;
        } else if (event.getSource().equals(largeFontMenuItem)) {
            fontSize = 18;
        } else if (event.getSource().equals(largestFontMenuItem)) {
            fontSize = 24;
        }

        Font font = this.playManager.getItemTreeFont();
        // Only the size changes. The font name and style are kept from the current item tree font.
        Font newFont = new Font(font.getFontName(), font.getStyle(), fontSize);
        // Storing the setting is the only effect here; when an item is clicked, the button group
        // has already moved the check mark.
        this.playManager.setFontAppSetting("item_tree_font", newFont);
    }
}
