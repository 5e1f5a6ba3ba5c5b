/*
 * Shared default constants: two integer limits of 100, and two boolean flags, where the enabled
 * flag is computed by a static method that returns true.
 */
package com.ixberex.lucid.player.application;

public interface PlayerDefaults {
	public static final Integer	DEFAULT_LIMIT	= 100;
	public static final Integer	DEFAULT_MAX		= 100;
	
	public static final Boolean	DEFAULT_ENABLED	= computeDefaultEnabled();
	public static final Boolean	DEFAULT_DISABLED= false;

    static Boolean computeDefaultEnabled() {
		return true;
    }
}
