/*
 * Filter type codes as PlayerKey tests them: 0 filters features, 1 filters entities.
 */
package com.ixberex.lucid.core;

import com.ixberex.lucid.core.util.StringUtils;

public class CoreFilterType {

	public static final byte FEATURE = 0;
	public static final byte ENTITY = 1;

	private static final String[] WORDS = { "feature", "entity" };

	/** Accepts "feature" or "entity" (any case) or the code as digits; anything else gives FEATURE. */
	public static byte parse(String text) {
		return StringUtils.parseCode(text, WORDS, FEATURE);
	}
}
