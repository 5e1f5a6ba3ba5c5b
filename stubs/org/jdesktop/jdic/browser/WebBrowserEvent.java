/*
 * Plain stand-in for a host browser engine (a native browser embedded in Swing), which no
 * registry serves: the page is shown by a Swing JEditorPane. Written from its callers in this
 * program, with only the members they use.
 */
package org.jdesktop.jdic.browser;

import java.util.EventObject;

public class WebBrowserEvent extends EventObject {
	private final String data;

	/**
	 * @param data the text the event carries (status text, title, error), or null
	 */
	public WebBrowserEvent(IWebBrowser source, String data) {
		super(source);
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
