/*
 * Plain stand-in for a host browser engine (a native browser embedded in Swing), which no
 * registry serves: the page is shown by a Swing JEditorPane. Written from its callers in this
 * program, with only the members they use.
 */
package org.jdesktop.jdic.browser;

import java.awt.Component;
import java.net.URL;

public interface IWebBrowser {

	Component asComponent();

	/**
	 * Shows an empty page (about:blank).
	 */
	void setURL();

	void setURL(URL url);

	void setContent(String htmlContent);

	/**
	 * Returns the address of the page shown, null for an empty page.
	 */
	URL getURL();

	void back();

	void forward();

	void refresh();

	void stop();

	boolean isBackEnabled();

	boolean isForwardEnabled();

	void addWebBrowserListener(WebBrowserListener listener);
}
