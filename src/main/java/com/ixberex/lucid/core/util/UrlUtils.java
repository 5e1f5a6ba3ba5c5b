/*
 * Parses a string into a java.net.URL, returning null instead of throwing when the string is not a
 * valid URL.
 */
package com.ixberex.lucid.core.util;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtils {

	/**
	 * Creates a java.net.URL object from a String containing a URL address. If
	 * the constructor completes without exception, the URL object is returned,
	 * otherwise, null is returned.
	 * 
	 * @return the URL object if successful, null if not.
	 */
	public static URL toUrl(String urlAddress) {
		URL url = null;
		try {
			// Only MalformedURLException is caught and turned into null.
			url = new URL(urlAddress);
		} catch (MalformedURLException e) {
			// occurs if not a URL, no reporting needed.
		}
		return url;
	}
}
