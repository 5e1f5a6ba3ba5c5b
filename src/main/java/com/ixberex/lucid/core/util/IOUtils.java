/*
 * Closes a stream if there is one, discarding any exception the close throws.
 */
package com.ixberex.lucid.core.util;

import java.io.Closeable;

public class IOUtils {

	public static void closeQuietly(Closeable inputStream) {
		try {
			if (inputStream!=null) {
				inputStream.close();
			}
		} catch (Exception ex) {
			;
		}
	}

}
