/*
 * Main player window, sized 800 by 600 through its parent class, set to dispose on close and given
 * the manager's application icon; a window-closing request runs the "exit_application" action
 * instead of default handling.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.application.actions.ApplicationAction;
import com.ixberex.application.gui.SmartJFrameParent;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.WindowConstants;

public class MainFrame extends SmartJFrameParent {

	private PlayerManager playerManager = null;
	
	/**
	 * JFrame to hold all the player gui components
	 */
	public MainFrame(PlayerManager playerManager) {
		super(playerManager, 800, 600);
		
		this.playerManager = playerManager;
		
		 // Application properties
	  this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	  
	  // Icon
	  ImageIcon imageIcon = playerManager.getLanguageIcon("application_icon");
	  // A missing icon leaves the platform default in place.
	  if (imageIcon != null)
	  	this.setIconImage(imageIcon.getImage());  

	}
	
	@Override
	protected void processWindowEvent(WindowEvent e) {
	  	// Closing is not passed to super, so the exit action alone decides what happens.
	  	if (e.getID() == WindowEvent.WINDOW_CLOSING) {
	  		// Exit
	  		ApplicationAction action = playerManager.actionManager.getAction("exit_application");
	  		action.perform();
	  	}
	  	else {
	  		super.processWindowEvent(e);
	  	}
	  }


}  // end MainFrame
