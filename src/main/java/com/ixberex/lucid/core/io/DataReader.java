/*
 * Base of the readers of the key's data files. A reader parses one XML stream into the key;
 * problems in single records are reported and skipped, while a stream that cannot be parsed ends
 * the read with a DataException.
 */
package com.ixberex.lucid.core.io;

import java.io.InputStream;

import org.apache.log4j.Logger;

public abstract class DataReader {

	private static Logger logger = Logger.getLogger(DataReader.class);

	public abstract void readData(InputStream input) throws DataException;

	protected void fireDataEvent(DataEvent event) {
		logger.debug("fireDataEvent(): " + getClass().getName() + ": " + event.getType());
	}

	/** Logs a record that was skipped. */
	public void reportError(String message) {
		logger.warn("reportError(): " + getClass().getName() + ": " + message);
	}
}
