/*
 * Media type codes as the player's viewers query them: 1 web page (fact sheet), 2 image,
 * 3 audio, 4 video.
 */
package com.ixberex.lucid.core.media;

import com.ixberex.lucid.core.util.StringUtils;

public class MediaType {

	public static final byte WEB = 1;
	public static final byte IMAGE = 2;
	public static final byte AUDIO = 3;
	public static final byte VIDEO = 4;

	private static final String[] WORDS = { null, "web", "image", "audio", "video" };

	/** Accepts "web" (or "html"), "image", "audio", "video" (any case) or the code as digits; else 0. */
	public static byte parse(String text) {
		return "html".equalsIgnoreCase(text) ? WEB : StringUtils.parseCode(text, WORDS, (byte) 0);
	}
}
