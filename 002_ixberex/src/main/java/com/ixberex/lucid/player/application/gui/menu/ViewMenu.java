/*
 * Builds the view menu: a language item, a font item and a refresh item taken from actions, plus a
 * font-size submenu of five check boxes. The five check boxes share a ButtonGroup, so they behave
 * as one choice. The constructor selects the box that matches the size of the font from
 * playManager.x(), which may be 10, 12, 14, 18 or 24. Any other size selects medium and stores a
 * 14-point copy under "item_tree_font". actionPerformed maps a clicked box back to its size and
 * stores a new font under the same key. setTextAndFont relabels the submenu and its items.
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

public class ViewMenu extends LocaleAwareMenu implements ActionListener
{

	// Application references:
	private PlayerManager playManager;
	
	// global menu items:
	private JMenuItem selectLanguageMenuItem;
	private JMenuItem selectFontMenuItem;
	
	// font menu:
	private JMenu fontSizeMenu;
	private JCheckBoxMenuItem smallestFontMenuItem;
	private JCheckBoxMenuItem smallFontMenuItem;
	private JCheckBoxMenuItem mediumFontMenuItem;
	private JCheckBoxMenuItem largeFontMenuItem;
	private JCheckBoxMenuItem largestFontMenuItem;

	private JMenuItem refreshItemTreesMenuItem;

	
	public ViewMenu(PlayerManager manager)
	{
		super(manager);
		playManager = manager;
		
		// Get the action manager to help us get the 
		// actions for our menu items:
		ActionManager actionManager = playManager.an;
		
		// Create menu items:
		// Global menu items:
		selectLanguageMenuItem = new JMenuItem(actionManager.a("select_language"));
		selectFontMenuItem = new JMenuItem(actionManager.a("select_font"));
		
		// font menu:
		smallestFontMenuItem = new JCheckBoxMenuItem();
		smallestFontMenuItem.setText(playManager.t(
				"view_font_size_submenu_smallest_name"));
		smallestFontMenuItem.setIcon(playManager.s(
				"view_font_size_submenu_smallest_icon"));
		smallestFontMenuItem.addActionListener(this);
		
		smallFontMenuItem = new JCheckBoxMenuItem();
		smallFontMenuItem.setText(playManager.t(
				"view_font_size_submenu_small_name"));
		smallFontMenuItem.setIcon(playManager.s(
				"view_font_size_submenu_small_icon"));
		smallFontMenuItem.addActionListener(this);
		
		mediumFontMenuItem = new JCheckBoxMenuItem();
		mediumFontMenuItem.setText(playManager.t(
				"view_font_size_submenu_medium_name"));
		mediumFontMenuItem.setIcon(playManager.s(
				"view_font_size_submenu_medium_icon"));
		mediumFontMenuItem.addActionListener(this);
		
		largeFontMenuItem = new JCheckBoxMenuItem();
		largeFontMenuItem.setText(playManager.t(
				"view_font_size_submenu_large_name"));
		largeFontMenuItem.setIcon(playManager.s(
				"view_font_size_submenu_large_icon"));
		largeFontMenuItem.addActionListener(this);
		
		largestFontMenuItem = new JCheckBoxMenuItem();
		largestFontMenuItem.setText(playManager.t(
				"view_font_size_submenu_largest_name"));
		largestFontMenuItem.setIcon(playManager.s(
				"view_font_size_submenu_largest_icon"));
		largestFontMenuItem.addActionListener(this);
		
		// Because of the group, selecting one size clears the others, so at most one box shows as
		// selected at any time.
		ButtonGroup group = new ButtonGroup();
		group.add(smallestFontMenuItem);
		group.add(smallFontMenuItem);
		group.add(mediumFontMenuItem);
		group.add(largeFontMenuItem);
		group.add(largestFontMenuItem);

		// Set correct font state:
		Font itemTreeFont = playManager.x();
		// For example, an 18-point font selects the large box, while a 16-point font matches no
		// case and falls to the default branch.
		switch(itemTreeFont.getSize())
		{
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
				// Selecting medium alone would let the menu show 14 while the stored font stayed
				// at 16. Storing a 14-point copy with the same name and style brings the menu and
				// the stored font into agreement.
				mediumFontMenuItem.setSelected(true);
				// Unknown size: reset the app manager's font to the medium size
				Font defaultFont = new Font(itemTreeFont.getFontName(), 
						itemTreeFont.getStyle(), 14);
				playManager.a("item_tree_font", defaultFont);
				break;
		}
		
		
		// Create a fontSizeMenu menu item:
		fontSizeMenu = new JMenu();
		fontSizeMenu.setText(playManager.t("view_font_size_submenu_name"));
		fontSizeMenu.setIcon(playManager.s("view_font_size_submenu_icon"));
		fontSizeMenu.add(smallestFontMenuItem);
		fontSizeMenu.add(smallFontMenuItem);
		fontSizeMenu.add(mediumFontMenuItem);
		fontSizeMenu.add(largeFontMenuItem);
		fontSizeMenu.add(largestFontMenuItem);
		
		
		refreshItemTreesMenuItem = new JMenuItem(
				playManager.an.a("refresh_item_trees"));
			
		// Add the submenus to the menu:
		this.add(selectLanguageMenuItem);
		this.addSeparator();
		this.add(selectFontMenuItem);
		this.add(fontSizeMenu);


		// Separated:
		this.addSeparator();
		this.add(refreshItemTreesMenuItem);

	} // end constructor
	

	/**
	 * The null guards skip items the constructor has not yet created. Only the labels are
	 * reapplied; the icons set in the constructor are left as they are.
	 */
	protected void setTextAndFont()
	{
		super.setTextAndFont();
		this.setText(appManager.t("view_menu_name"));
		
		String keyVal = appManager.t("view_menu_mnemonic_key");
		if (keyVal.length() > 0)
		{
			this.setMnemonic(keyVal.charAt(0));
		}//end if
		
		if (fontSizeMenu != null)
		{
			fontSizeMenu.setText(appManager.t("view_font_size_submenu_name"));
		}//end if
		
		if (smallestFontMenuItem != null)
		{
			smallestFontMenuItem.setText(playManager.t(
					"view_font_size_submenu_smallest_name"));
		}//end if
		
		if (smallFontMenuItem != null)
		{
			smallFontMenuItem.setText(playManager.t(
					"view_font_size_submenu_small_name"));
		}//end if
		
		if (mediumFontMenuItem != null)
		{
			mediumFontMenuItem.setText(playManager.t(
					"view_font_size_submenu_medium_name"));
		}//end if
		
		if (largeFontMenuItem != null)
		{
			largeFontMenuItem.setText(playManager.t(
					"view_font_size_submenu_large_name"));
		}//end if
		
		if (largestFontMenuItem != null)
		{
			largestFontMenuItem.setText(playManager.t(
					"view_font_size_submenu_largest_name"));
		}//end if

	} // end setTextAndFont
	
	
	// ActionListener
	public void actionPerformed(ActionEvent event)
	{

		// Check for font resizing:
		int newFontSize = 14;
		
		// newFontSize starts at 14, so a source matching none of the five boxes stores a medium
		// font. For example, clicking the large box gives 18.
		if(event.getSource().equals(smallestFontMenuItem))
		{
			newFontSize = 10;
		}
		else if(event.getSource().equals(smallFontMenuItem))
		{
			newFontSize = 12;
		}
		else if(event.getSource().equals(mediumFontMenuItem))
		{
			newFontSize = 14;
		}
		else if(event.getSource().equals(largeFontMenuItem))
		{
			newFontSize = 18;
		}
		else if(event.getSource().equals(largestFontMenuItem))
		{
			newFontSize = 24;
		}//end if
		
		// Only the size changes; the name and style come from the current font. So a bold 12-point
		// font becomes bold 18-point when the large box is clicked. It is stored under the same
		// key that the constructor's default branch writes.
		Font itemTreeFont = playManager.x();
		Font newFont = new Font(itemTreeFont.getFontName(), 
				itemTreeFont.getStyle(), newFontSize);
		playManager.a("item_tree_font", newFont);

	} // end actionPerformed

} // end class ViewMenu
