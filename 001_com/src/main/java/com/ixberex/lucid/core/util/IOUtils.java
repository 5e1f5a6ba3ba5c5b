/*
 * Closes an input stream if there is one, discarding any exception the close throws.
 */
package com.ixberex.lucid.core.util;

import java.io.InputStream;

public class IOUtils {

	public static void closeQuietly(InputStream inputStream) {
		try {
			if (inputStream!=null) {
				inputStream.close();
			}
		} catch (Exception ex) {
			;
		}
	}

}
