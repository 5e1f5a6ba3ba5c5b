/*
 * SAX handler of a DataReader; records it skips are reported to the reader.
 */
package com.ixberex.lucid.core.io;

import org.xml.sax.helpers.DefaultHandler;

public abstract class DataHandler extends DefaultHandler {

	private DataReader reader;

	protected DataHandler(DataReader reader) {
		this.reader = reader;
	}

	protected void reportError(String message) {
		reader.reportError(message);
	}
}
