/*
 * One check-box entry of the window menu: it keeps a reference to its window and is labelled with
 * its position and the window's title.
 */
package com.ixberex.lucid.player.application.gui.menu;

import com.ixberex.application.gui.SmartWindowChild;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JCheckBoxMenuItem;

/*
 * Menu entry for one open window of the window menu.
 */
class WindowMenuItem extends JCheckBoxMenuItem {
	
	SmartWindowChild window;

	public WindowMenuItem(WindowMenu parent, SmartWindowChild window, int index) {
		this.window = window;
		// index + 1 is evaluated as an int before the concatenation, so index 0 gives "1 ".
		String title = index + 1 + " ";
		if(window instanceof Frame) {
			title += ((Frame)window).getTitle();
		} else if(window instanceof Dialog) {
			title += ((Dialog)window).getTitle();
		} else {
			title += "Unknown Window Title";
		}
		setText(title);
		setIcon(parent.playManager.getLanguageIcon("window_menu_item_icon"));
		// Only the first digit is used, so windows 1 and 10 both get mnemonic 1.
		setMnemonic(Integer.toString(index + 1).charAt(0));
		setFont(parent.playManager.getGeneralFont());
	}
	
}
