/*
 * Small string helpers: a line separator resolved once when the class loads, detection and removal
 * of angle-bracketed sections, and a blank check. Removal first checks for a bracket pair, so a
 * string without one comes back as the same instance.
 */
package com.ixberex.lucid.core.util;

/**
 * String-related location-independent utility methods
 */
public class StringUtils {

	public static final String LINE_SEPARATOR;
	
	static {
		String sep = null;
		// A security manager may refuse the property read. The exception is swallowed and the
		// fallback below applies.
		try {
			sep = System.getProperty("line.separator");
		} catch (SecurityException se) {
		}
		if (sep==null) {
			sep = "\n"; // assume Unix line ending
		}
		LINE_SEPARATOR = sep;
	}

	/**
	 * Returns true if the string contains a '&lt;' followed later by a '&gt;'.
	 */
	public static boolean hasAngleBracketPair(String string) {
		if (string==null)
			return false;
		int lt = string.indexOf("<");
		if (lt==-1)
			return false;
		// The search starts at lt, so only a '>' after the first '<' counts, and "a>b<c" has no
		// pair.
		int gt = string.indexOf(">", lt);
		if (gt==-1)
			return false;
		return true;
	}
	
	/**
	 * Returns the string with all angle-bracketed sections removed.
	 */
	public static String removeAngleBracketed(String string) {
		if (!hasAngleBracketPair(string))
			return string;
		StringBuffer sb = new StringBuffer();
		int l = string.length();
		boolean inBracket = false;
		// Single pass with one flag and no nesting count. A '<' opens a section and everything up
		// to the next '>' is dropped, so "a<b<c>d>e" gives "ad>e". A trailing '<' with no '>'
		// drops the rest of the string.
		for (int i = 0; i < l; i++) {
			if (!inBracket) {
				inBracket = string.charAt(i) == '<';
				if (!inBracket)
					sb.append(string.charAt(i));
			} else {
				if (string.charAt(i) == '>')
					inBracket = false;
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns true if the specified string is not null and contains non-whitespace characters, false otherwise.
	 * 
	 * @param string
	 * @return
	 */
	public static boolean isNotBlank(String string) {
		return (string!=null) && (string.trim().length()>0);
	}

	/** The string, or "" for null. */
	public static String nullToEmpty(String string) {
		return string == null ? "" : string;
	}

	/**
	 * Reads a code written as one of the given words (any case; a word's index is its code) or
	 * as digits. Anything else, or null, gives the fallback.
	 */
	public static byte parseCode(String text, String[] words, byte fallback) {
		if (text == null) {
			return fallback;
		}
		String s = text.trim();
		for (int i = 0; i < words.length; i++) {
			if (words[i] != null && words[i].length() > 0 && s.equalsIgnoreCase(words[i])) {
				return (byte) i;
			}
		}
		try {
			return Byte.parseByte(s);
		}
		catch (NumberFormatException e) {
			return fallback;
		}
	}
}
