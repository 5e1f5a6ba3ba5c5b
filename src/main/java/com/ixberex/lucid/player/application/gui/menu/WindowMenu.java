package com.ixberex.lucid.player.application.gui.menu;

import com.ixberex.application.gui.SmartWindowChild;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The player program's window menu
 *
 */
public class WindowMenu extends JMenu implements ActionListener, MenuListener {
	
	/**
	 * A reference to a PlayerManager object
	 */
	protected PlayerManager playManager;
	
	/**
	 * Constructor for the WindowMenu class
	 * 
	 * @param playManager
	 *            A reference to a PlayerManager object
	 */
	public WindowMenu(PlayerManager playManager) {
		super();
		this.playManager = playManager;
		this.setText(playManager.getLanguageString("window.Name"));
		String mnemonic = playManager.getLanguageString("window.MnemonicKey");
		if (mnemonic.length() > 0) {
			this.setMnemonic(mnemonic.charAt(0));
		}
		this.addMenuListener(this);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Brought a window to the front.
		if (e.getSource() instanceof WindowMenuItem) {
			WindowMenuItem wmi = (WindowMenuItem)e.getSource();
			wmi.windowChild.setActiveChild(true);
			wmi.setSelected(true);
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.MenuListener#menuCanceled(javax.swing.event.MenuEvent)
	 */
	@Override
	public void menuCanceled(MenuEvent e) {		
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.MenuListener#menuDeselected(javax.swing.event.MenuEvent)
	 */
	@Override
	public void menuDeselected(MenuEvent e) {		
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.MenuListener#menuSelected(javax.swing.event.MenuEvent)
	 */
	@Override
	public void menuSelected(MenuEvent e) {
		this.removeAll();

		// Run through all the window children of this frame.
		if (playManager.frameParent.getChildWindowCount() > 0) {
			int i = 0;
			Iterator childWindows = playManager.frameParent.getChildWindows();
			while (childWindows.hasNext()) {
				SmartWindowChild tempWindow = (SmartWindowChild) childWindows
						.next();
				final int index = i;
				final SmartWindowChild child = tempWindow;
				JCheckBoxMenuItem mi = new WindowMenuItem(child, index);
				mi.addActionListener(this);
				if (tempWindow.getActiveChild()) {
					mi.setSelected(true);
				}
				this.add(mi);
				i++;
			}
		} else {
			JMenuItem noWin = new JMenuItem("No Windows Open");
			noWin.setEnabled(false);
			this.add(noWin);
		}
	}

	/**
	 * A menu item standing for one window child, titled with its index and the window's title
	 */
	class WindowMenuItem extends JCheckBoxMenuItem {
		SmartWindowChild windowChild;

		WindowMenuItem(SmartWindowChild child, int index) {
			windowChild = child;
			// index + 1 is evaluated as an int before the concatenation, so index 0 gives "1 ".
			String tempString = index + 1 + " ";
			if (child instanceof Frame) {
				tempString = tempString
						.concat(((Frame) child).getTitle());
			} else if (child instanceof Dialog) {
				tempString = tempString
						.concat(((Dialog) child).getTitle());
			} else {
				tempString = tempString
						.concat("Unknown Window Title");
			}
			setText(tempString);
			setIcon(playManager.getLanguageIcon("window_menu_item_icon"));
			// Only the first digit is used, so windows 1 and 10 both get mnemonic 1.
			setMnemonic(Integer.toString(index + 1).charAt(0));
			setFont(playManager.getGeneralFont());
		}
	}
}
