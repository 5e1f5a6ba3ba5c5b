/*
 * Plain stand-in for a host browser engine (a native browser embedded in Swing), which no
 * registry serves: the page is shown by a Swing JEditorPane. Written from its callers in this
 * program, with only the members they use.
 */
package org.jdesktop.jdic.browser;

public interface IBrowserEngine {

	/**
	 * Returns a new browser of this engine.
	 */
	IWebBrowser getWebBrowser();
}
