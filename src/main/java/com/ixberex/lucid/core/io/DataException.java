/*
 * Raised when a data file cannot be read.
 */
package com.ixberex.lucid.core.io;

public class DataException extends Exception {

	public DataException(String message) {
		super(message);
	}
}
