package com.ixberex.lucid.player.application.actions.i18n;

import com.ixberex.lucid.application.gui.i18n.SelectLanguageDialog;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.actions.PlayerApplicationAction;
import com.ixberex.lucid.player.application.gui.i18n.PlayerSelectLanguageDialog;

import java.awt.event.ActionEvent;
import java.util.Locale;

/**
 * Menu action that lets the user choose the application language.
 */
public class SelectLanguageAction extends PlayerApplicationAction {

	
	public SelectLanguageAction(PlayerManager app) {
		super(app, "select_language");
	}
	
	public void actionPerformed(ActionEvent event) {
		// The dialog is shown modally, so the selection below is read only after the user closes
		// it.
		SelectLanguageDialog chooser = new PlayerSelectLanguageDialog(playManager);
		
		// Get selection from the user
		chooser.setVisible(true);
		
		// If the user cancelled their selection, stop this method
        if (chooser.isCancelled()) return;
        
        // Get the locale the user selected
        Locale newLanguage = chooser.getSelectedLocale();
        
        // Nothing to do if the selected language is already the current one
        if (playManager.getLocale().equals(newLanguage)) {
        	return;
        }
        
        // Set the application language to the new language
        playManager.setLocale(newLanguage);		
	}
}
