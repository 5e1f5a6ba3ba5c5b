/*
 * Static helpers that prefix each message with the helper's name and hand it to one shared log4j
 * logger, each through a different logger method; logException also passes the throwable along.
 */
package com.ixberex.application;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * handles logging errors
 * 
 */
public class ErrorManager {

	private static Logger logger = Logger.getLogger(ErrorManager.class);

	/**
	 * The warnings, errors and exceptions logged in this session, which display shows.
	 */
	private static List messages = new ArrayList();

	/**
	 * Shows the warnings, errors and exceptions logged in this session in a window.
	 */
	public static void display() {
		JTextArea text = new JTextArea();
		text.setEditable(false);
		synchronized (messages) {
			for (int i = 0; i < messages.size(); i++) {
				text.append(messages.get(i) + "\n");
			}
		}
		JFrame frame = new JFrame("Error Manager");
		frame.getContentPane().add(new JScrollPane(text));
		frame.setSize(500, 300);
		frame.setVisible(true);
	}

	private static void keep(String msg) {
		synchronized (messages) {
			messages.add(msg);
		}
	}

	/**
	 * log a debug level message
	 */
	public static void logDebug(String msg) {
		logger.debug("logDebug(): msg: " + msg);
	}

	/**
	 * log a error level message
	 */
	public static void logError(String msg) {
		logger.error("logError(): msg: " + msg);
		keep("ERROR " + msg);
	}

	/**
	 * log an exception as an error
	 */
	public static void logException(Throwable ex) {
		logger.error("logException(): msg: " + ex.getMessage(), ex);
		keep("EXCEPTION " + ex);
	}

	/**
	 * log a warning level message
	 */
	public static void logWarn(final String msg) {
		logger.warn("logWarn(): msg: " + msg);
		keep("WARNING " + msg);
	}

}
