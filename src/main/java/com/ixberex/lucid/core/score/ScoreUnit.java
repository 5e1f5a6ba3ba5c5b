/*
 * Base units of numeric features. The code of a length, area or volume unit is also the power
 * its prefix is raised to when values are converted (ScoreUtils.convertScoreValue); 127 stands
 * for the feature's own unit text.
 */
package com.ixberex.lucid.core.score;

import com.ixberex.lucid.core.util.StringUtils;

public class ScoreUnit {

	public static final byte OTHER = 127;

	private static final String[] NAMES = { "none", "metre", "square metre", "cubic metre", "gram", "second", "litre" };
	private static final String[] SYMBOLS = { "", "m", "m\u00b2", "m\u00b3", "g", "s", "l" };

	/** Accepts a unit name or symbol (any case), "other", or the code as digits; anything else gives 0. */
	public static byte parse(String text) {
		if ("other".equalsIgnoreCase(text)) {
			return OTHER;
		}
		return StringUtils.parseCode(text, NAMES, StringUtils.parseCode(text, SYMBOLS, (byte) 0));
	}

	/** The symbol of the unit, "" for none, other or an unknown code. */
	public static String getSymbol(int unit) {
		return (unit >= 0 && unit < SYMBOLS.length) ? SYMBOLS[unit] : "";
	}
}
