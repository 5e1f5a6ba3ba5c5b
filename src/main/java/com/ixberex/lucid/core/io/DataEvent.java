/*
 * Tells that a reader started (0) or finished (1, 2) reading a data file.
 */
package com.ixberex.lucid.core.io;

public class DataEvent {

	private int type;

	public DataEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
