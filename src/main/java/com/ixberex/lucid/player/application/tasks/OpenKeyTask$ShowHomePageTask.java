/*
 * Shows a key's opening page on its own thread. It looks up a title and an opening HTML path, then
 * either opens a dialog with them when both player checks pass, or hands the path to the player
 * instead.
 */
package com.ixberex.lucid.player.application.tasks;

import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.core.util.StringUtils;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.gui.HomePageDialog;

// Show Home Page task
	
	class OpenKeyTask$ShowHomePageTask extends Thread {
		
		/** Player Manager. */
		private PlayerManager playerManager;
		
		/** Owning open key task. */
		private final OpenKeyTask openKeyTask;
		
		public OpenKeyTask$ShowHomePageTask(OpenKeyTask openKeyTask, PlayerManager playerManager) {
			this.openKeyTask = openKeyTask;
			this.playerManager = playerManager;
		}
		
		public void run() {
			try {
				Object objTitle = playerManager.j.an.a("key_title");
				// A null or rejected title becomes an empty string, so the dialog always gets a
				// non-null title.
				String title = ((objTitle != null) && StringUtils.c(objTitle.toString())) ? objTitle.toString() : "";
				Object objKeyOpeningHtmlFilePath = playerManager.j.an.a("compile_key_opening_image_html_file");
				// With no usable path, nothing is shown and the thread just ends.
				if (objKeyOpeningHtmlFilePath != null && StringUtils.c(objKeyOpeningHtmlFilePath.toString())) {
					String imagePath = playerManager.j.b(objKeyOpeningHtmlFilePath.toString());
					if (playerManager.r() && playerManager.W()) {
						HomePageDialog homePageDialog = new HomePageDialog(playerManager);
						homePageDialog.setTitle(title);
						homePageDialog.displayHtml(imagePath);
						homePageDialog.setVisible(true);
					}
					else {
						playerManager.r(imagePath);
					}
				}
			}
			catch (Exception ex) {
				// Any exception is reported here rather than thrown, so the thread ends without
				// failing.
				ErrorManager.a(ex);
			}
		}
		
	}
