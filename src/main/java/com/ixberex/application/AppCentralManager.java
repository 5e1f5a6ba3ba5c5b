/*
 * Holds the application-wide managers (actions, undo, clipboard, focus, states, locale, look and
 * feel) and drives start-up through initialise. initialise runs the superclass set-up, applies
 * the system look and feel and general font, and checks an activation file or a registration file.
 * That check sets the user, company and license fields or shows a dialog and polls until it
 * closes. Only then does it register the default actions and states. Settings set through the
 * overridden setters are also forwarded to the look-and-feel manager, and setMainVisible swallows
 * all key input while the main component is shown.
 */
package com.ixberex.application;

import com.ixberex.CBITException;
import com.ixberex.application.actions.ActionManager;
import com.ixberex.application.actions.ApplicationPreferencesAction;
import com.ixberex.application.actions.FindAction;
import com.ixberex.application.actions.RedoAction;
import com.ixberex.application.actions.UndoAction;
import com.ixberex.application.actions.edit.CopyAction;
import com.ixberex.application.actions.edit.CutAction;
import com.ixberex.application.actions.edit.DeleteAction;
import com.ixberex.application.actions.edit.PasteAction;
import com.ixberex.application.actions.edit.PasteAsSiblingAction;
import com.ixberex.application.actions.edit.RenameAction;
import com.ixberex.application.actions.edit.SelectAllAction;
import com.ixberex.application.context.AppState;
import com.ixberex.application.context.StateManager;
import com.ixberex.application.gui.GUIFocusManager;
import com.ixberex.application.gui.SmartJFrameParent;
import com.ixberex.application.gui.SplashScreen;
import com.ixberex.application.i18n.LocaleChangeManager;
import com.ixberex.application.laf.LookAndFeelManager;
import com.ixberex.application.util.ActivationFile;
import com.ixberex.application.util.ActivationFileReader;
import com.ixberex.application.util.ActivationFileValidator;
import com.ixberex.application.util.RegistrationFile;
import com.ixberex.application.util.RegistrationFileReader;
import com.ixberex.application.util.RegistrationFileValidator;
import com.ixberex.application.util.gui.AppActivationDialog;
import com.ixberex.application.util.gui.AppRegistrationDialog;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.undo.UndoManager;

import org.apache.log4j.Logger;

/**
 *  Base class that implements the infrastructure of a typical application:
 *  actions, undo, clipboard, focus, states, locale and look and feel handling,
 *  and activation or registration checks at start-up.
 *
 */

public abstract class AppCentralManager extends CentralManager implements KeyEventDispatcher
{
	private static Logger LOG;

	/*
	 * Logger for this class.
	 */
	static
	{
		// The Class is looked up once and cached in appClass, which initialise reuses as the
		// parameter type for the reflective OS X lookup.
		LOG = Logger.getLogger((AppCentralManager.appClass == null) ? appClass = classForName("com.ixberex.application.AppCentralManager") : AppCentralManager.appClass);
	} // End static initialization

	/*
	 * ActionManager is a registry of actions that can be executed for the various gui elements
	 */
	public ActionManager actionManager;
	/**
	 * Created in the constructor with a limit of 25 undoable edits.
	 */
	public UndoManager undoManager;
	public AppClipboard clipboard;
	public Component mainComponent;
	public GUIFocusManager focusManager;
	public LocaleChangeManager localeChangeManager;
	public LookAndFeelManager lookAndFeelManager;
	public SmartJFrameParent frameParent;
	public JPanel panel;
	public StateManager stateManager;
	/**
	 * The protected key and name fields start as null and are expected to be set by the subclass
	 * before initialise, because the activation and registration checks read them to build file
	 * names and to parse and validate files.
	 */
	protected File applicationFile;
	protected String validatorKey;
	protected String readerKey;
	protected String registrationValidatorKey;
	protected String registrationReaderKey;
	protected String alternateName;
	protected String fileBaseName;
	protected String alternateFileBaseName;
	/*
	 * Use this property to enable or disable the splash screen
	 */
	protected boolean splashEnabled;
	/**
	 * Set only when the activation dialog closes in demo mode; initialise then also adds a suffix
	 * to the application name.
	 */
	protected boolean demoMode;
	protected boolean activationRequired;
	protected boolean registrationRequired;
	protected String applicationName;
	/**
	 * The product's code, which the registration data carries; set by the product's manager.
	 */
	protected String productCode;
	private String userName;
	private String companyName;
	private String licenseCode;
	private String licenseType;
	private Font generalFont;
	/*
	 * Version numbers and build date
	 */
	private String versionMajor;
	private String versionMinor;
	private String versionPatch;
	private String buildDate;
	private SplashScreen splashScreen;
	static Class appClass;

	/**
	 *  Creates the managers and the clipboard and sets the default settings.
	 *
	 */
	public AppCentralManager()
	{
		// Any failure while building the managers is logged and swallowed, so a half-built object
		// can come out of this constructor.
		try
		{
			versionMajor = "0";
			versionMinor = "0";
			versionPatch = "0";
			buildDate = "01011970";
			actionManager = new ActionManager();
			undoManager = new UndoManager();
			undoManager.setLimit(25);
			// The clipboard and the focus manager both receive this manager.
			clipboard = new AppClipboard(this);
			focusManager = new GUIFocusManager(this);
			stateManager = new StateManager();
			localeChangeManager = new LocaleChangeManager();
			lookAndFeelManager = new LookAndFeelManager();
			applicationName = null;
			generalFont = null;
			splashEnabled = true;
			frameParent = null;
			panel = null;
			validatorKey = null;
			applicationFile = null;
			readerKey = null;
			registrationReaderKey = null;
			alternateName = null;
			fileBaseName = null;
			demoMode = false;
			activationRequired = false;
			registrationRequired = false;
		}
		catch(Exception ex)
		{
			LOG.error("AppCentralManager(): error constructing object");
			ex.printStackTrace();
		}
	}

	/**
	 *  add or set an application setting value.
	 *
	 */
	public void setAppSetting(String key, Object value)
	{
		super.setAppSetting(key, value);
		// Stored by the superclass first, then forwarded so the look-and-feel manager can apply
		// the change at once.
		lookAndFeelManager.notifyListeners(key, value);
	}

	/**
	 *  add or set an application boolean setting value.
	 *
	 */
	public void setBooleanAppSetting(String key, boolean value)
	{
		super.setBooleanAppSetting(key, value);
		lookAndFeelManager.notifyListeners(key, value ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	 *  add or set an application font setting value.
	 *
	 */
	public void setFontAppSetting(String key, Font value)
	{
		super.setFontAppSetting(key, value);
		// The general_font key also goes through setGeneralFont, which rewrites every font entry
		// in the UI defaults.
		if(key.equals("general_font"))
			setGeneralFont(value);

		lookAndFeelManager.notifyListeners(key, value);
	}

	/**
	 *  set the Java Runtime locale object.
	 *
	 */
	public void setLocale(Locale locale)
	{
		super.setLocale(locale);
		// Listeners are notified only after the superclass has stored the new locale.
		localeChangeManager.fireLocaleChanged();
	}

	/**
	 * Initialize all the states currently available in an application
	 *
	 */
	private void initStates()
	{
		// Registers six named states; clipboard_contents is created with STRING_FLAVOR and
		// editing_enabled with Boolean true, the other four with the name alone.
		AppState clipboardContents = new AppState("clipboard_contents", AppClipboard.STRING_FLAVOR);
		stateManager.addState(clipboardContents);
		AppState selectedEditableComponent = new AppState("selected_editable_component");
		stateManager.addState(selectedEditableComponent);
		AppState selectedSearchableComponent = new AppState("selected_searchable_component");
		stateManager.addState(selectedSearchableComponent);
		AppState selectedItem = new AppState("selected_item");
		stateManager.addState(selectedItem);
		AppState selectedEditableItem = new AppState("selected_editable_item");
		stateManager.addState(selectedEditableItem);
		AppState editState = new AppState("editing_enabled", Boolean.valueOf(true));
		stateManager.addState(editState);
	}

	/**
	 * Add all the default actions of the application
	 *
	 */
	private void registerActions()
	{
		actionManager.addAction(new ApplicationPreferencesAction(this));
		actionManager.addAction(new FindAction(this));
		actionManager.addAction(new RedoAction(this));
		actionManager.addAction(new UndoAction(this));
		actionManager.addAction(new CopyAction(this));
		actionManager.addAction(new CutAction(this));
		actionManager.addAction(new DeleteAction(this));
		actionManager.addAction(new PasteAction(this));
		actionManager.addAction(new PasteAsSiblingAction(this));
		actionManager.addAction(new RenameAction(this));
		actionManager.addAction(new SelectAllAction(this));
	}

	/**
	 * findFile is used by this class to find certain data files <br>
	 * within the application. It first looks in the <br>
	 * user directory, then in the directory of the class path, <br>
	 * then in the directory of the named jar file if it is on <br>
	 * the class path. If it is not found in any of these <br>
	 * places it returns null.<br>
	 * 
	 * 
	 * @param name
	 *            The name of the file to locate
	 * @param jarname
	 *            The name of the jar file in which to look.
	 * @return A file object to the located file or null. 
	 */
	public static File findFile(String name, String jarname)
	{
		// first look in the user directory

		String userpath = getUserDirectory();

		// Checked in three places, each only if the previous one has no such file: the working
		// directory, the directory part of java.class.path, and the folder of the class path entry
		// named jarname.
		if(userpath != null)
		{
			File f = new File(userpath + File.separator + name);

			if(f.exists())
				return f;
		}
		// now look in the classpath directory

		String class_path = System.getProperty("java.class.path");

		// Takes the text before the last separator of the last class path entry; a class path
		// "/opt/app/app.jar" gives "/opt/app".
		String last_entry = class_path.substring(class_path.lastIndexOf(File.pathSeparator) + 1);

		int separatorIndex = last_entry.lastIndexOf(File.separator);

		String class_path_dir = (separatorIndex >= 0) ? last_entry.substring(0, separatorIndex) : null;

		if(class_path_dir != null)
		{
			File f = new File(class_path_dir + File.separator + name);

			if(f.exists())
				return f;
		}
		// now look in the classpath for the jar containing
		// this class and see if it is in the same place

		String cp = System.getProperty("java.class.path");

		ErrorManager.logDebug("java.class.path" + cp);

		// Entries are split on the platform path separator and the first existing one whose file
		// name equals jarname supplies its parent folder.
		StringTokenizer str = new StringTokenizer(cp, File.pathSeparator);

		String jardir = null;

		while(str.hasMoreTokens())
		{
			String t = str.nextToken();

			File test = new File(t);

			if(test.exists() && test.getName().equals(jarname))
			{
				jardir = test.getParent();
				break;
			}
		}

		if(jardir != null)
		{
			File f = new File(jardir + File.separator + name);

			if(f.exists())
				return f;
		}

		// None of the three places holds the file.
		return null;
	}

	/**
	 *  return user directory.
	 *
	 */
	public static String getUserDirectory()
	{
		File userDir = new File(System.getProperty("user.dir"));
		String dir = userDir.getAbsolutePath();
		return dir;
	}

	public String getApplicationName()
	{
		return applicationName;
	}

	public String getProductId()
	{
		return productCode;
	}

	/**
	 *  return the name of the operating system.
	 *
	 */
	public static String getPlatform()
	{
		return System.getProperty("os.name");
	}

	public boolean isDemoMode()
	{
		return demoMode;
	}

	public String getCompanyName()
	{
		return companyName;
	}


	public String getUserName()
	{
		return userName;
	}

	public String getLicenseType()
	{
		return licenseType;
	}

	/**
	 *  Return the settings directory, a hidden directory in
	 *  the user's home directory.
	 * <br>
	 * 
	 * @return a string to the application settings directory. 
	 */
	public static String getSettingsDirectory()
	{
		// Returns the path of a ".lucid" folder under user.home; the folder is not created here.
		String userHome = getUserHome();
		StringBuffer dir = new StringBuffer(userHome);
		dir.append(File.separatorChar);
		dir.append(".lucid");
		return dir.toString();
	}

	public String getLicenseCode()
	{
		return licenseCode;
	}

	public String getValidatorKey()
	{
		return validatorKey;
	}

	public String getReaderKey()
	{
		return readerKey;
	}

	public String getAlternateName()
	{
		return alternateName;
	}

	public String getFileBaseName()
	{
		return fileBaseName;
	}

	public String getAlternateFileBaseName()
	{
		return alternateFileBaseName;
	}

	public Font getGeneralFont()
	{
		return generalFont;
	}

	public void setGeneralFont(Font general_font)
	{
		generalFont = general_font;
		applyFontToDefaults(general_font);
	}

	/*
	 * Apply the general font to all UI elements that have a font setting in
	 * look and feel defaults
	 */
	protected void applyFontToDefaults(Font font)
	{
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		ArrayList keys = new ArrayList();
		// The key set is copied first, because UIManager.put inside the loop changes the defaults
		// being walked.
		keys.addAll(UIManager.getLookAndFeelDefaults().keySet());
		for(int i = 0; i < keys.size(); i++)
		{
			Object key = keys.get(i);
			// Only keys that already resolve to a Font are replaced, so colours, borders and other
			// values are left as they are.
			if(defaults.getFont(key) != null)
			{
				UIManager.put(key, font);
			}
		}
		/*
		 * Give text areas the same font as text fields
		 */
		if(UIManager.get("TextField.font") != null)
		{
			// Runs after the loop, so TextArea gets whatever TextField now holds, normally the
			// general font.
			UIManager.put("TextArea.font", UIManager.get("TextField.font"));
		}
	}

	public boolean isSplashEnabled()
	{
		return splashEnabled;
	}

	/**
	 *  return true if operating system is a variant of windows.
	 *
	 */
	public boolean isWindows()
	{
		String osName = System.getProperty("os.name");
		// True when os.name starts with "Windows", whatever the version.
		return (osName.startsWith("Windows"));
	}

	/**
	 *  return true if operating system is MacOS.
	 *
	 */
	public boolean isMacOS()
	{
		String mrjName = System.getProperty("mrj.version");
		// Decided only by whether the mrj.version system property exists.
		return (mrjName != null);
	}

	public String getRegistrationValidatorKey()
	{
		return registrationValidatorKey;
	}

	public String getRegistrationReaderKey()
	{
		return registrationReaderKey;
	}

	/**
	 *  return user home directory.
	 *
	 */
	public static String getUserHome()
	{
		File userDir = new File(System.getProperty("user.home"));
		String dir = userDir.getAbsolutePath();
		return dir;
	}

	public String getVersionMajor()
	{
		return versionMajor;
	}

	public String getVersionMinor()
	{
		return versionMinor;
	}

	public String getVersionPatch()
	{
		return versionPatch;
	}

	public String getBuildDate()
	{
		return buildDate;
	}

	/**
	 * Return the version as "major.minor.patch date".
	 */
	public String getVersionString()
	{
		// setVersion("2", "1", "3", "b7") would give "2.1.3 b7".
		StringBuffer sb = new StringBuffer(versionMajor);
		sb.append(".");
		sb.append(versionMinor);
		sb.append(".");
		sb.append(versionPatch);
		sb.append(" ");
		sb.append(buildDate);
		return new String(sb);
	}

	/**
	 *  Initialise the application: sets the system look and feel and the general
	 *  font, reads the application name, checks activation or registration and
	 *  shows the splash screen, registers the default actions and states and,
	 *  on MacOS, registers the OS X application adapter.
	 *
	 */
	public void initialise(String fileName) throws CBITException
	{
		// The superclass is set up first, so the getFontAppSetting and getStringAppSetting calls
		// below can read the loaded settings.
		super.initialise(fileName);

		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			setGeneralFont(getFontAppSetting("general_font"));
			applicationName = getStringAppSetting("application_name");

			// Activation and registration are checked only while splashEnabled is true; with it
			// false, the license fields stay null and no dialog appears.
			if(splashEnabled)
			{
				if(activationRequired)
				{
					// A valid activation file fills the user, company, license code and license
					// type fields, which then appear on the splash screen.
					if(validateActivationFile())
					{
						splashScreen = new SplashScreen(getLanguageIcon("splash_icon"), companyName, licenseCode);
					}
					else
					{
						AppActivationDialog activationDialog = new AppActivationDialog(this);
						activationDialog.setVisible(true);
						// Blocks the calling thread, checking every 500 ms, until the dialog
						// reports that it has closed.
						while(!activationDialog.getClosed())
						{
							Thread.currentThread();
							Thread.sleep(500);
						}
						if(activationDialog.getInDemoMode())
						{
							demoMode = true;
							applicationName = applicationName + " (DEMONSTRATION)";
						}
						else
						{
							// The file written by the dialog is read without validation, only to
							// copy its fields.
							loadActivationFile();
						}
					}
				}
				else
				if(registrationRequired)
				{
					// An activation file under the alternate base name takes priority over the
					// registration file.
					if(getAlternateFileBaseName() != null && validateAlternateActivationFile())
					{
						splashScreen = new SplashScreen(getLanguageIcon("splash_icon"), companyName, licenseCode);
					}
					else
					if(validateRegistrationFile())
					{
						splashScreen = new SplashScreen(getLanguageIcon("splash_icon"), companyName, licenseCode);
					}
					else
					{
						AppRegistrationDialog registrationDialog = new AppRegistrationDialog(this);
						registrationDialog.setVisible(true);
						while(!registrationDialog.getClosed())
						{
							Thread.currentThread();
							Thread.sleep(1000);
						}
						// Checked again after the dialog, which may have written a valid
						// registration file; if not, the name gains an UNREGISTERED suffix.
						if(!validateRegistrationFile())
						{
							applicationName = applicationName + " (" + "UNREGISTERED" + ")";
						}
					}
				}
				else
				{
					splashScreen = new SplashScreen(getLanguageIcon("splash_icon"));
				}
			}
			// Actions and states are registered on every path, demo and unregistered included.
			registerActions();
			initStates();

			if(isSplashEnabled() && isMacOS())
			{
				try
				{
					Class<?> appCls = Class.forName("com.ixberex.application.gui.OSXApplicationAdapter");
					// Looks up a static registerOSXApplication(AppCentralManager) method; appCls
					// is passed as the receiver, which static methods ignore.
					Method registerApp = appCls.getDeclaredMethod("registerOSXApplication", (appClass == null) ? appClass = classForName("com.ixberex.application.AppCentralManager") : appClass);
					if(registerApp != null)
					{
						registerApp.invoke(appCls, this);
					}
				}
				catch(ClassNotFoundException ex)
				{
					// Only a missing adapter class is logged and tolerated; other reflection
					// failures reach the outer catch and become a CBITException.
					ErrorManager.logException(ex);
				}
			}
		}
		catch(Exception ex)
		{
			LOG.error("initialise(): exception: " + ex.toString());
			ex.printStackTrace();
			throw new CBITException("AppCentralManager.initialise(): " + "Exception: " + ex, ex);
		}
	}

	protected void setVersion(String major, String minor, String patch, String date)
	{
		versionMajor = major;
		versionMinor = minor;
		versionPatch = patch;
		buildDate = date;
	}

	/**
	 *  setMainVisible sets the visibility of the main component and, while it is
	 *  visible, shows the wait cursor and consumes all key events.
	 *
	 */
	public void setMainVisible(boolean b)
	{
		synchronized(this)
		{
			// A missing main component or an unchanged visibility makes this a no-op, which also
			// keeps this object from being added twice as a key dispatcher.
			if(mainComponent == null)
				return ;

			if(mainComponent.isVisible() == b)
				return ;

			mainComponent.setVisible(b);

			if(b)
			{
				// Showing the component sets the wait cursor and adds this object as a dispatcher;
				// dispatchKeyEvent returns true, so every key event is swallowed until the
				// component is hidden again.
				mainComponent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				KeyboardFocusManager keyManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
				keyManager.addKeyEventDispatcher(this);
			}
			else
			{
				mainComponent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				KeyboardFocusManager keyManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
				keyManager.removeKeyEventDispatcher(this);
			}
		}
	}

	private boolean validateActivationFile()
	{
		try
		{
			// Looks for <fileBaseName>.activation in the working directory first, then in the
			// settings directory.
			File activationFile = new File(getUserDirectory() + File.separatorChar + getFileBaseName() + ".activation");
			if(activationFile == null || !activationFile.exists())
				activationFile = new File(getSettingsDirectory() + File.separatorChar + getFileBaseName() + ".activation");

			if(activationFile == null || !activationFile.exists())
				return false;

			ActivationFile afile = ActivationFileReader.parseFile2(activationFile, getReaderKey());
			// The validator is tied to the base name and to the major and minor version, so an
			// activation file checks against those values as well as the key.
			ActivationFileValidator afval = new ActivationFileValidator(getFileBaseName(), getVersionMajor(), getVersionMinor(), getValidatorKey());

			if(afile == null)
				return false;

			// The license fields are copied only when validation passes; any exception, including
			// a parse failure, gives false.
			if(afval.validate(afile))
			{
				userName = afile.getUserName();
				companyName = afile.getCompanyName();
				licenseCode = afile.getLicenseCode();
				licenseType = afile.getLicenseType();
				return true;
			}
		}
		catch(Exception e)
		{
		}

		return false;
	}

	private void loadActivationFile()
	{
		try
		{
			File activationFile = new File(getUserDirectory() + File.separatorChar + getFileBaseName() + ".activation");
			if(activationFile == null || !activationFile.exists())
				activationFile = new File(getSettingsDirectory() + File.separatorChar + getFileBaseName() + ".activation");

			if(activationFile == null || !activationFile.exists())
				return ;

			// Unlike validateActivationFile, any parsed file is accepted and copied without a
			// validator check.
			ActivationFile afile = ActivationFileReader.parseFile2(activationFile, getReaderKey());

			if(afile != null)
			{
				userName = afile.getUserName();
				companyName = afile.getCompanyName();
				licenseCode = afile.getLicenseCode();
				licenseType = afile.getLicenseType();
			}
		}
		catch(Exception e)
		{
		}
	}

	private boolean validateAlternateActivationFile()
	{
		try
		{
			File activationFile = new File(getUserDirectory() + File.separatorChar + getAlternateFileBaseName() + ".activation");
			if(activationFile == null || !activationFile.exists())
				activationFile = new File(getSettingsDirectory() + File.separatorChar + getAlternateFileBaseName() + ".activation");

			if(activationFile == null || !activationFile.exists())
				return false;

			// Uses the alternate base name but the same reader and validator keys as the primary
			// activation file.
			ActivationFile afile = ActivationFileReader.parseFile2(activationFile, getReaderKey());
			ActivationFileValidator afval = new ActivationFileValidator(getAlternateFileBaseName(), getVersionMajor(), getVersionMinor(), getValidatorKey());

			if(afile == null)
				return false;

			if(afval.validate(afile))
			{
				userName = afile.getUserName();
				companyName = afile.getCompanyName();
				licenseCode = afile.getLicenseCode();
				licenseType = afile.getLicenseType();
				return true;
			}
		}
		catch(Exception e)
		{
		}

		return false;
	}

	private boolean validateRegistrationFile()
	{
		try
		{
			File regFile = new File(getUserDirectory() + File.separatorChar + getFileBaseName() + ".registration");
			if(regFile == null || !regFile.exists())
				regFile = new File(getSettingsDirectory() + File.separatorChar + getFileBaseName() + ".registration");

			if(regFile == null || !regFile.exists())
				return false;

			// Uses the registration keys, and its validator takes no version, so one registration
			// file serves every version.
			RegistrationFile rfile = RegistrationFileReader.parseFile3(regFile, getRegistrationReaderKey());
			RegistrationFileValidator rfval = new RegistrationFileValidator(getFileBaseName(), getRegistrationValidatorKey());

			if(rfile == null)
				return false;

			if(rfval.validate(rfile))
			{
				userName = rfile.getUserName();
				companyName = rfile.getCompanyName();
				licenseCode = rfile.getLicenseCode();
				licenseType = rfile.getLicenseType();
				return true;
			}
		}
		catch(Exception e)
		{
		}

		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent e)
	{
		// Returning true tells the KeyboardFocusManager that the event is handled, so no component
		// receives it while this dispatcher is installed.
		return true;
	}
	static Class classForName(String fullClassName)
	{
		try
		{
			return Class.forName(fullClassName);
		}
		catch(ClassNotFoundException ex)
		{
			// Turns the checked ClassNotFoundException into an unchecked error, keeping the
			// original as its cause.
			throw (NoClassDefFoundError) (new NoClassDefFoundError().initCause(ex));
		}
	}
}
