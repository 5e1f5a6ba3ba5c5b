/*
 * Adds Lucid-specific settings on top of the application central manager: the item tree font, a
 * working directory, a recent-document list, the last opened document and the frame title. Every
 * stored setting goes through the inherited string and font app settings. Their keys are the
 * runtime class name plus a suffix, so each concrete manager subclass keeps its own values.
 * initialise must run before getItemTreeFont returns anything but null, because it is what loads
 * the "item_tree_font" setting.
 */
package com.ixberex.lucid.application;

import com.ixberex.CBITException;
import com.ixberex.application.AppCentralManager;
import com.ixberex.lucid.core.CoreKey;
import com.ixberex.lucid.core.util.StringUtils;

import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.ToolTipManager;

import org.apache.log4j.Logger;

/**
 * LucidCentralManager is the base class for all Lucid application central manager classes.<br>
 * <br>
 * <br>
 *
 */
public abstract class LucidCentralManager extends AppCentralManager
{
	public LucidCentralManager()
	{
		super();
	}


	/**
	 * The base initialise runs first so that app settings can be read. If useHeavyweightToolTips
	 * is true at this point, tooltips switch to heavyweight popups with a 2000 ms initial delay.
	 * Any failure is logged, printed and rethrown as a CBITException.
	 */
	public void initialise(String file) throws CBITException
	{
		super.initialise(file);
		try
		{
			if(useHeavyweightToolTips)
			{
				ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
				ToolTipManager.sharedInstance().setInitialDelay(2000);
			}
			setItemTreeFont(getFontAppSetting("item_tree_font"));
		}
		catch(Exception e)
		{
			logger.error("initialise(): exception: " + e.toString());
			e.printStackTrace();
			throw new CBITException("LucidCentralManager.initialise(): Exception: " + e, e);
		}
	}


	public Font getItemTreeFont()
	{
		return itemTreeFont;
	}


	public void setItemTreeFont(Font font)
	{
		itemTreeFont = font;
	}


    /**
     * Updates the cached itemTreeFont whenever the "item_tree_font" setting is stored, so the
     * getter and the stored setting stay in step.
     */
    public void setFontAppSetting(String key, Font font)
    {
		if(key.equals("item_tree_font"))
		{
			setItemTreeFont(font);
		}
		super.setFontAppSetting(key, font);
    }


    /**
     * The key is the class name plus "_working_directory", e.g. "pkg.MyManager_working_directory".
     * The default is returned when the setting reads "missing resource" or names a path that no
     * longer exists.
     */
    public String getWorkingDirectory()
    {
		String working_directory = getStringAppSetting(getClass().getName() + "_working_directory");
		if(working_directory.equals("missing resource") || !(new File(working_directory).exists()))
		{
			working_directory = getDefaultWorkingDirectory();
		}
		return working_directory;
    }


    public String getDefaultWorkingDirectory()
    {
		return getUserDirectory();
    }


    public void setWorkingDirectory(String working_directory)
    {
		setStringAppSetting(getClass().getName() + "_working_directory", working_directory);
    }


    /**
     * Stores up to five paths, newest first, as one string in which each path is followed by
     * File.pathSeparator.
     */
    public void addRecentDocument(String document)
    {
         final int number_of_recent_documents = 5;

        // get current list of recent documents
            String recent_document_list = getRecentDocuments();

        // if no documents in list
            if(recent_document_list.length() == 0)
            {
                // When the list is empty, only the new document is stored, with a trailing
                // separator, and its file is not checked for existence.
                setRecentDocuments(document + File.pathSeparator);
                return;
            }

        // split recent document list into array
            StringTokenizer recent_document_tokeniser = new StringTokenizer(recent_document_list, File.pathSeparator);
            ArrayList recent_document_array = new ArrayList();
            int count = 0;
            // Because count++ is checked after hasMoreTokens, at most five tokens are read. Paths
            // whose files no longer exist are dropped, so the list can shrink below five.
            while(recent_document_tokeniser.hasMoreTokens() && (count++ < number_of_recent_documents))
            {
                String recent_document = recent_document_tokeniser.nextToken();
                if(new File(recent_document).exists())
                {
                    recent_document_array.add(recent_document);
                }
            }

        // if list does not contain document
            if(!recent_document_array.contains(document))
            {
                // A new document goes to the front. If that makes six entries, the one at index 5
                // (the oldest) is removed.
                recent_document_array.add(0, document);
                if(recent_document_array.size() > number_of_recent_documents)
                {
                    recent_document_array.remove(number_of_recent_documents);
                }
            }
            else
            {
            // else, move document to front of list
                recent_document_array.remove(recent_document_array.indexOf(document));
                // A document already in the list is moved to the front rather than added twice.
                // For example, with "a;b;c;", adding b gives "b;a;c;".
                recent_document_array.add(0, document);
            }

        // build document list string
            String new_recent_document_list_string = "";
            for(int i = 0; i < recent_document_array.size(); i++)
            {
                // Every entry, including the last one, gets a trailing separator, which matches
                // the format written for a single document.
                new_recent_document_list_string += (recent_document_array.get(i) + File.pathSeparator);
            }


        // save string
            setRecentDocuments(new_recent_document_list_string);
    }


    /**
     * Returns an empty string rather than "missing resource" when nothing has been stored yet.
     */
    public String getRecentDocuments()
    {
		String recent_document_list = getStringAppSetting(getClass().getName() + "_recent_document_list");
		if(recent_document_list.equals("missing resource"))
		{
			recent_document_list = "";
		}
		return recent_document_list;
    }


    private void setRecentDocuments(String recent_documents)
    {
		setStringAppSetting(getClass().getName() + "_recent_document_list", recent_documents);
    }


    public void setLastOpenedDocument(String document)
    {
		setStringAppSetting(getClass().getName() + "_last_opened_document", document);
    }


	/**
	 * Does nothing when frameParent is null. Otherwise it sets "AppName - key", or uses the
	 * "no_key" language string when key is null or blank.
	 */
	public void updateTitle(String key)
	{
		if(frameParent != null)
		{
			if(key != null && StringUtils.isNotBlank(key))
			{
				frameParent.setTitle(getApplicationName() + " - " + key);
			}
			else
			{
				frameParent.setTitle(getApplicationName() + " - " + getLanguageString("no_key"));
			}
		}
    }


	private Font itemTreeFont;

	/**
	 * Heavyweight tooltips show above heavyweight components such as an embedded browser.
	 */
	protected boolean useHeavyweightToolTips = false;


	public CoreKey key = null;

    public static String resourcePath = null;
    public static String keyString = null;
    public static byte[] keyData = null;
    public static int keyStatus = -1;

	/**
	 * The logger's class comes from the same load-once-and-cache pattern used in DataFlavour.
	 */
	private static Logger logger = Logger.getLogger(LucidCentralManager.lucidCentralManagerClass == null ? (LucidCentralManager.lucidCentralManagerClass = loadClass("com.ixberex.lucid.application.LucidCentralManager")) : LucidCentralManager.lucidCentralManagerClass);
	static Class lucidCentralManagerClass;

	static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
