/*
 * Builds a new AboutBox for the player manager on each call and makes it visible; nothing is
 * reused between calls.
 */
package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.gui.AboutBox;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class ShowAboutBoxAction extends PlayerApplicationAction {

	public ShowAboutBoxAction(PlayerManager manager) {
		super(manager, "show_aboutbox");
	}
	
	public void actionPerformed(ActionEvent e) {
		// display about box
		
		AboutBox aboutBox = new AboutBox(this.playManager);
		aboutBox.setVisible(true);
	}
}
