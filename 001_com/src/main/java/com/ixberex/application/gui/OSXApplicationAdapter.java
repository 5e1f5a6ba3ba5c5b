package com.ixberex.application.gui;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

/**
 * Override things like handleAbout, handleQuit if you need to.
 * 
 */
public class OSXApplicationAdapter extends ApplicationAdapter { // com.apple.eawt

	public void handleAbout(ApplicationEvent event) {
	}
	public void handleQuit(ApplicationEvent preferencesEvent) {
	}
}
