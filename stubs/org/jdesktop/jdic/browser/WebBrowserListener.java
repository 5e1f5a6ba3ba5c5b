/*
 * Plain stand-in for a host browser engine (a native browser embedded in Swing), which no
 * registry serves: the page is shown by a Swing JEditorPane. Written from its callers in this
 * program, with only the members they use.
 */
package org.jdesktop.jdic.browser;

import java.util.EventListener;

public interface WebBrowserListener extends EventListener {

	void documentCompleted(WebBrowserEvent event);

	void downloadCompleted(WebBrowserEvent event);

	void downloadError(WebBrowserEvent event);

	void downloadProgress(WebBrowserEvent event);

	void downloadStarted(WebBrowserEvent event);

	void initializationCompleted(WebBrowserEvent event);

	void statusTextChange(WebBrowserEvent event);

	void titleChange(WebBrowserEvent event);

	void windowClose(WebBrowserEvent event);
}
