package com.ixberex.lucid.core.util;

import java.io.File;

public class SystemUtils {

	/**
	 * Gets the directory returned by "user.dir".
	 * @return the user directory
	 */
	public static File getUserDir() {
		// Resolved on every call, so a change to the "user.dir" property made at runtime is picked
		// up next time.
		return new File(System.getProperty("user.dir"));
	}
	
	/**
	 * Gets the directory returned by "user.home".
	 * @return the user home directory
	 */
	public static File getUserHome() {
		return new File(System.getProperty("user.home"));
	}
}
