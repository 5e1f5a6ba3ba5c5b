/*
 * Main application window, 800 by 600. It takes its icon from the player manager and sends the
 * close button to the manager's exit_application action.
 */
package com.ixberex.lucid.player.application;

import com.ixberex.application.gui.SmartJFrameParent;

import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.WindowConstants;

public class MainFrame extends SmartJFrameParent {

	private PlayerManager playManager;

	public MainFrame(PlayerManager playManager) {
		super(playManager, 800, 600);
		this.playManager = playManager;
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		ImageIcon applicationIcon = playManager.getLanguageIcon("application_icon");
		if(applicationIcon!=null)
			setIconImage(applicationIcon.getImage());		
	}

	protected void processWindowEvent(WindowEvent e) {
		// Closing events are not passed to the superclass, so the DISPOSE_ON_CLOSE setting never
		// acts here. The exit action decides what happens to the window.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			playManager.actionManager.getAction("exit_application").execute();
		}
		else
			super.processWindowEvent(e);
	}

}
