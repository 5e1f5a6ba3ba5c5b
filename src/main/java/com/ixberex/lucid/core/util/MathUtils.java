/*
 * Base-10 logarithm, computed as the ratio of two natural logarithms.
 */
package com.ixberex.lucid.core.util;

public class MathUtils {

	
	/**
	 * Base-10 logarithm of the argument.
	 */
	public static double log10(double dArg) {
		return Math.log(dArg) / Math.log(10);
	}

}
