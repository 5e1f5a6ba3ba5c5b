/*
 * How a media path is read: 0 relative to the key's Media folder, 1 an absolute URL.
 */
package com.ixberex.lucid.core.media;

import com.ixberex.lucid.core.util.StringUtils;

public class MediaPathType {

	public static final byte RELATIVE = 0;
	public static final byte URL = 1;

	private static final String[] WORDS = { "relative", "url" };

	/** Accepts "relative" or "url" (any case) or the code as digits; anything else gives RELATIVE. */
	public static byte parse(String text) {
		return StringUtils.parseCode(text, WORDS, RELATIVE);
	}
}
