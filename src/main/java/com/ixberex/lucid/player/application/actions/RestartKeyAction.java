/*
 * Restarts the key through restartKey while setMainVisible is on. On failure it logs the exception
 * and shows a localized error dialog over frameParent.
 */
package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Action for restarting the key.
 */
@SuppressWarnings("serial")
public class RestartKeyAction extends PlayerApplicationAction {
	
	public RestartKeyAction(PlayerManager manager) {
		super(manager, "restart_key");
	}
	
	public void actionPerformed(ActionEvent ae) {
		try {
			playManager.setMainVisible(true);
			playManager.restartKey();
		} catch(Exception e) {
			// The flag is turned off before the modal message dialog, so it is not left on while
			// the dialog waits for the user.
			playManager.setMainVisible(false);
			ErrorManager.logException(e);
			JOptionPane.showMessageDialog(playManager.frameParent, playManager.getLanguageString("restart_key_error"), 
					playManager.getLanguageString("restart_key_error_title"), JOptionPane.ERROR_MESSAGE);
		} finally {
			playManager.setMainVisible(false);
		}
	}

	
}
