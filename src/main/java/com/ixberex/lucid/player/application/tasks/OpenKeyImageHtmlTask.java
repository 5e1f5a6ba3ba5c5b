package com.ixberex.lucid.player.application.tasks;

import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.core.media.CoreMediaType;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.gui.OpeningKeyHtmlDialog;
import com.ixberex.lucid.player.application.gui.OpeningKeyImageDialog;

/**
 * Displays the Opening Key image or HTML File for the key
 *
 */
class OpenKeyImageHtmlTask extends Thread {
	
	/**
	 * A reference to a PlayerManager object
	 */
	private PlayerManager playerManager;
	
	/**
	 * Constructor for the OpenKeyImageHtmlTask class
	 * 
	 * @param openKeyTask
	 *            A reference to an OpenKeyTask object
	 * @param playerManager
	 *            A reference to a PlayerManager object
	 */
	public OpenKeyImageHtmlTask(OpenKeyTask openKeyTask,
			PlayerManager playerManager) {
		this.playerManager = playerManager;
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	public void run() {
		try {
   			//First see if there is a Compiled Key Opening Image HTML
    		//Get the key title
			String keyTitle;
			Object o = playerManager.playerKey.properties.get("key_title");
			if(o != null)
				keyTitle = o.toString();
			else
				keyTitle = "";
			Object keyOpeningImageHtmlObject = playerManager.playerKey.properties.get("compile_key_opening_image_html_file");
			if(keyOpeningImageHtmlObject != null && keyOpeningImageHtmlObject instanceof String) {
				String keyOpeningImageHtml = keyOpeningImageHtmlObject.toString();
				if(keyOpeningImageHtml.trim().length() != 0) {
        			String keyOpeningImagePath = playerManager.playerKey.resolvePath(keyOpeningImageHtml);
        			//If it is an image, then display it
    				if(CoreMediaType.getMediaTypeFromFile(keyOpeningImagePath) == 1) {
    					OpeningKeyImageDialog keyOpeningImage = new OpeningKeyImageDialog(playerManager);
    	    			keyOpeningImage.setTitle(keyTitle);
    	    			keyOpeningImage.displayImage(keyOpeningImagePath);
    	    			keyOpeningImage.setVisible(true);
    	    			return;
    				} else if(CoreMediaType.getMediaTypeFromFile(keyOpeningImagePath) == 0) {
            			//Display this opening Key compiled html file in a dialog, or else in the Application Browser
        				if(playerManager.hasInternalBrowser()) {
        					OpeningKeyHtmlDialog compiledOpeningKeyHtmlDialog = new OpeningKeyHtmlDialog(playerManager);
        	    			compiledOpeningKeyHtmlDialog.setTitle(keyTitle);
        	    			compiledOpeningKeyHtmlDialog.displayHtml(keyOpeningImagePath);
        	    			compiledOpeningKeyHtmlDialog.setVisible(true);
        				} else
        					playerManager.loadKey(keyOpeningImagePath, false);
	                 	return;
    				}
        		}
			}
		} catch (Exception e) {
			ErrorManager.logException(e);
		}
	}
}
