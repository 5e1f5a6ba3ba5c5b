/*
 * Static helpers that prefix each message with the helper's name and hand it to one shared log4j
 * logger, each through a different logger method; logException2 also passes the throwable along.
 */
package com.ixberex.application;

import org.apache.log4j.Logger;

/**
 * handles logging errors
 * 
 */
public class ErrorManager {

	private static Logger logger = Logger.getLogger(ErrorManager.class);

	/**
	 * log a debug level message
	 */
	public static void logDebug2(String msg) {
		logger.debug("logDebug(): msg: " + msg);
	}

	/**
	 * log a error level message
	 */
	public static void logError2(String msg) {
		logger.error("logError(): msg: " + msg);
	}

	/**
	 * log an exception as an error
	 */
	public static void logException2(Throwable ex) {
		logger.error("logException(): msg: " + ex.getMessage(), ex);
	}

	/**
	 * log a warning level message
	 */
	public static void logWarn2(final String msg) {
		logger.warn("logWarn(): msg: " + msg);
	}

}
