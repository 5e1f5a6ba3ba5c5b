/*
 * Wraps the system clipboard, or a private Clipboard when the security manager denies access, and
 * reads it as text. getFlavor and getContents return the stored flavor and contents first and fall
 * back to the string flavor and string data of the wrapped clipboard.
 */
package com.ixberex.application;

import java.awt.AWTPermission;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;

/**
 * A very simple representation of a clipboard. It uses the system clipboard to
 * store text flavors
 * 
 */
public class AppClipboard
{
	/*
	 * AppCentralManager that constructed this clipboard
	 */
	private AppCentralManager owner;
	/*
	 * Object contents of the clipboard
	 */
	private Object contents;
	/*
	 * Data flavor of the content (or null if no contents available)
	 */
	private DataFlavor flavor;
	/*
	 * System clipboard, or a private one where access is denied. 
	 */
	private Clipboard clipboard;
	/*
	 * Data flavor that represents strings. 
	 */
	public static final DataFlavor STRING_FLAVOR;
	static Class clipboardClass;
	static Class stringClass;

	/*
	 * Static initializer for this class. 
	 */
	static
	{
		// A string-class flavor whose display name is empty; AppCentralManager passes it when
		// registering the clipboard_contents state.
		STRING_FLAVOR = new DataFlavor(((stringClass) == null ? stringClass = loadClass("java.lang.String") : stringClass), "");
	}

	/**
	 *  Construct a clipboard instance with the given owner.
	 *
	 */
	public AppClipboard(AppCentralManager owner)
	{
		this.owner = owner;
		this.contents = null;
		this.clipboard = getSystemClipboard();
	}

	/*
	 * Try to get the system clipboard. If access is denied, create a new
	 * clipboard for application use only. 
	 */
	private Clipboard getSystemClipboard()
	{
		SecurityManager security = System.getSecurityManager();
		try
		{
			if(security != null)
				security.checkPermission(new AWTPermission("accessClipboard"));
			return Toolkit.getDefaultToolkit().getSystemClipboard();
		}
		catch(SecurityException ex)
		{
			// A private clipboard named after this class keeps copy and paste working inside the
			// application when system access is refused.
			return new Clipboard(((clipboardClass) == null ? clipboardClass = loadClass("com.ixberex.application.AppClipboard") : clipboardClass).getName());
		}
	}

	/**
	 *  Return the data flavor of the current contents of the clipboard object.
	 *
	 */
	public DataFlavor getFlavor()
	{
		if(flavor != null)
			return flavor;

		// Any content on the wrapped clipboard is reported as the string flavor, without checking
		// which flavors it really offers.
		if(clipboard.getContents(null) != null)
			return DataFlavor.stringFlavor;

		return null;
	}

	/**
	 *  Return the current contents of the clipboard object.
	 *
	 */
	public Object getContents()
	{
		if(contents != null)
			return contents;

		try
		{
			return clipboard.getContents(null).getTransferData(DataFlavor.stringFlavor);
		}
		catch(Exception ex)
		{
			// An empty clipboard, non-text data or any read error all give an empty string instead
			// of null.
			return new String();
		}
	}
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException ex)
		{
			throw (NoClassDefFoundError) (new NoClassDefFoundError().initCause(ex));
		}
	}
}
