/*
 * Score type codes of a feature: 1 scored through its states, 2 numeric.
 */
package com.ixberex.lucid.core.score;

import com.ixberex.lucid.core.util.StringUtils;

public class ScoreType {

	public static final byte NORMAL = 1;
	public static final byte NUMERIC = 2;

	private static final String[] WORDS = { null, "normal", "numeric" };

	/** Accepts "normal" or "numeric" (any case) or the code as digits; anything else gives NORMAL. */
	public static byte parse(String text) {
		return StringUtils.parseCode(text, WORDS, NORMAL);
	}
}
