package com.ixberex.application.gui;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.ixberex.application.AppCentralManager;
import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.core.util.StringUtils;

/**
 * Override things like handleAbout, handleQuit if you need to.
 * 
 */
public class OSXApplicationAdapter extends ApplicationAdapter { // com.apple.eawt

	/**
	 * Called by name from AppCentralManager.initialise on Mac OS: attaches an adapter to the
	 * running application.
	 */
	public static void registerOSXApplication(AppCentralManager appManager) {
		Application.getApplication().addApplicationListener(new OSXApplicationAdapter());
	}

	public void handleAbout(ApplicationEvent event) {
	}
	public void handleOpenFile(ApplicationEvent event) {
		try {
			String filename = event.getFilename();
			if (StringUtils.isNotBlank(filename)) {
				// Opening the file is not handled here.
			}
		} catch (Exception e) {
			// Exceptions are reported through ErrorManager and are not thrown back to the event
			// source.
			ErrorManager.logException(e);
		}
	}
	public void handleQuit(ApplicationEvent preferencesEvent) {
	}
}
