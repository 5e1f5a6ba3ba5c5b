/*
 * Unit prefixes of numeric values. The scale factor is the number of prefixed units in one base
 * unit (1000 for milli), so a value moves from one prefix to another by the ratio of their
 * factors. -1 on a score row means the feature's own prefix.
 */
package com.ixberex.lucid.core.score;

import com.ixberex.lucid.core.util.StringUtils;

public class ScoreUnitPrefix {

	private static final String[] NAMES = { "none", "kilo", "centi", "milli", "micro", "nano", "deci" };
	private static final String[] SYMBOLS = { "", "k", "c", "m", "\u00b5", "n", "d" };
	private static final double[] FACTORS = { 1.0, 0.001, 100.0, 1000.0, 1000000.0, 1000000000.0, 10.0 };

	/** Accepts a prefix name or symbol (any case) or the code as digits; anything else gives 0 (none). */
	public static byte parse(String text) {
		return StringUtils.parseCode(text, NAMES, StringUtils.parseCode(text, SYMBOLS, (byte) 0));
	}

	public static String getSymbol(byte prefix) {
		return (prefix >= 0 && prefix < SYMBOLS.length) ? SYMBOLS[prefix] : "";
	}

	public static double getScaleFactor(byte prefix) {
		return (prefix >= 0 && prefix < FACTORS.length) ? FACTORS[prefix] : 1.0;
	}
}
