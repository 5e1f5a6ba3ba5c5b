/*
 * Shows the key's opening page, named by the compile_key_opening_image_html_file property and
 * resolved through the key's resolvePath. With a visible player window the page goes into a
 * HomePageDialog titled from key_title; otherwise it is passed to loadKey with false. The action
 * is enabled only when a key is open and that property is not blank.
 */
package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.application.context.AppState;
import com.ixberex.lucid.core.util.StringUtils;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.gui.HomePageDialog;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class ShowHomePageAction extends PlayerApplicationAction {

	public ShowHomePageAction(PlayerManager manager) {
		super(manager, "show_home_page");
		this.playManager.stateManager.addListener("key_opened_state", this);
	}
	
	public void actionPerformed(ActionEvent arg0) {
		try {
			Object titleObj = playManager.playerKey.properties.get("key_title");
			// The title stays empty when key_title is missing or blank. A missing or blank page
			// property makes the whole action do nothing.
			String title = "";
			if(titleObj != null && StringUtils.isNotBlank(titleObj.toString())) {
				title = titleObj.toString();
			}

			Object imageHtmlObj = playManager.playerKey.properties.get("compile_key_opening_image_html_file");
	
			if (imageHtmlObj != null && StringUtils.isNotBlank(imageHtmlObj.toString())) {
				String html = playManager.playerKey.resolvePath(imageHtmlObj.toString());
				// The dialog is used only when the player has a visible window; otherwise the page
				// goes to the browser through loadKey.
				if (this.playManager.hasWindow() && this.playManager.isFrameVisible()) {
					// display within player as dialog
					HomePageDialog dialog = new HomePageDialog(this.playManager);
					dialog.setTitle(title);
					dialog.displayHtml(html);
					dialog.setVisible(true);
				} else {
					playManager.loadKey(html, false);
				}
			}
		} catch (Exception e) {
			ErrorManager.logException(e);
		}
	}

	public void receiveAppStateNotification(AppState appState) {
		if(appState.isStateNamed("key_opened_state")) {
			// The property is checked when key_opened_state arrives, so enabling follows the key
			// just opened; an open key without the property leaves the action disabled.
			setEnabled(appState.getBooleanValue() && hasOpeningImageHtml());
		}
	}

	private boolean hasOpeningImageHtml() {
		Object imageHtmlObj = this.playManager.playerKey.properties.get("compile_key_opening_image_html_file");
		return (imageHtmlObj != null && StringUtils.isNotBlank(imageHtmlObj.toString()));
	}
}
