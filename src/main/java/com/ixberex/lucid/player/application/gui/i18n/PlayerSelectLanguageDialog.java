/*
 * The player's language dialog. Besides the languages of the language files it offers the open
 * key's own language, as the very Locale object the key holds: PlayerManager.setLocale recognises
 * that object and then takes the strings from the key's own language files.
 */
package com.ixberex.lucid.player.application.gui.i18n;

import com.ixberex.lucid.application.gui.i18n.SelectLanguageDialog;
import com.ixberex.lucid.player.application.PlayerManager;

import java.util.Locale;

import javax.swing.DefaultListModel;

public class PlayerSelectLanguageDialog extends SelectLanguageDialog {

	private PlayerManager playManager;

	public PlayerSelectLanguageDialog(PlayerManager playManager) {
		super(playManager);
		this.playManager = playManager;
	}

	protected void loadLanguages() {
		super.loadLanguages();
		Locale keyLocale = playManager.playerKey.getLocale();
		if (keyLocale == null) {
			return;
		}
		DefaultListModel dlm = (DefaultListModel) languageList.getModel();
		ListedLocale keyLanguage = new ListedLocale(this, keyLocale);
		int index = dlm.indexOf(keyLanguage);
		if (index >= 0) {
			dlm.set(index, keyLanguage);
		} else {
			dlm.addElement(keyLanguage);
		}
	}
}
