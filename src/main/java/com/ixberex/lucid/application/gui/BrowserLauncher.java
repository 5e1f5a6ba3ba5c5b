/*
 * Opens a URL in the system's web browser, outside the program.
 */
package com.ixberex.lucid.application.gui;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class BrowserLauncher {

	public static void openUrl(String url) throws IOException {
		try {
			// Only spaces are escaped; any other character illegal in a URI fails here and
			// surfaces as an IOException carrying the given text.
			URI uri = new URI(url.replace(" ", "%20"));
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(uri);
			} else {
				// Fallback when Desktop cannot browse: starts xdg-open without waiting for it to
				// finish.
				new ProcessBuilder("xdg-open", uri.toString()).start();
			}
		} catch (URISyntaxException ex) {
			throw new IOException("Invalid URL: " + url, ex);
		}
	}
}
