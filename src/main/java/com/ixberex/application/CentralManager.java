/*
 * Holds application settings and localized strings behind one abstract manager. initialise loads
 * defaults from a classpath resource into appSettings, then, except for AppletPlayerManager
 * instances, overlays a per-user file under the settings directory and picks a locale from the
 * merged values. setLocale writes the locale back into appSettings and reloads two language layers
 * that the string and icon lookups consult in turn. Typed getters parse stored strings and fall
 * back to sentinel values after a logged warning, while typed setters write the matching string
 * forms so saveSettings can persist them. Keys carry companion _datatype and _group entries that
 * drive the typed, grouped lookups.
 */
package com.ixberex.application;

import com.borland.primetime.util.OrderedProperties;
import com.ixberex.CBITException;
import com.ixberex.application.i18n.LocaleUtils;
import com.ixberex.lucid.core.util.IOUtils;
import com.ixberex.lucid.core.util.StringUtils;
import com.ixberex.lucid.player.application.AppletPlayerManager;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public abstract class CentralManager {

	private static Logger logger = Logger.getLogger(CentralManager.class);

	/**
	 * The text that the string lookups give for a key that no resource holds.
	 */
	public static final String RESOURCE_NOT_FOUND = "missing resource";

	/**
	 * Set lazily by getResourceDirectory at its first call, then reused.
	 */
	private URI resourceDirectory;

	/**
	 * Created lazily by getResourceClassLoader; stays null if creation fails, so each later call
	 * retries.
	 */
	protected ClassLoader resourceClassLoader;

	/**
	 * Bundle for the JVM default locale, filled by loadLanguageResources; both language lookups
	 * fall back to it.
	 */
	protected ResourceBundle languageBundle = null;

	/**
	 * Overrides read from .properties files for a non-default locale; empty when the chosen locale
	 * equals the JVM default.
	 */
	protected Properties languageResources = null;

	/**
	 * Set by loadSettingsFile; it stays null on the applet path, where saveSettings then has
	 * nothing to write to.
	 */
	protected File settingsFile;

	/**
	 * Defaults merged with user values; each later load overwrites keys with the same name.
	 */
	protected Properties appSettings = new OrderedProperties();

	protected Locale locale;

	/**
	 * True when loadSettingsFile had to create an empty user file; initialiseLocale then ignores
	 * stored locale keys.
	 */
	protected boolean settingsFileCreated = false;
	/**
	 * Set only after initialise completes without an exception.
	 */
	protected boolean initialised = false;

	/**
	 * Resolves to a .lucid folder inside the absolute user home directory.
	 */
	public static String getSettingsDirectory() {
		return getUserHome() + File.separatorChar + ".lucid";
	}

	public static String getUserHome() {
		return new File(System.getProperty("user.home")).getAbsolutePath();
	}

	/**
	 * Must run before the getters return real values; the steps below are ordered because each
	 * reads what the previous one set.
	 */
	public void initialise(String url) throws CBITException {
		try {
			// Clearing first lets a repeated call drop keys from an earlier run instead of mixing
			// them in.
			appSettings.clear();
			// Defaults load first: the user file only overrides them, and setLocale needs the
			// language_resources keys they provide.
			loadDefaultSettings(url);
			// Applet instances never touch the user file, so settingsFile stays null and the
			// locale is always the JVM default.
			if (this instanceof AppletPlayerManager) {
				// applet: use the default locale and skip the user settings file
				this.setLocale(Locale.getDefault());
			} else {
				// User values load after the defaults so they win; this also sets settingsFile and
				// settingsFileCreated, which initialiseLocale and saveSettings rely on.
				loadSettingsFile(url);
				initialiseLocale();
				System.setProperty("true", "true");
			}
			initialised = true;
		} catch (Exception ex) {
			logger.error("initialise(): exception: " + ex.toString());
			ex.printStackTrace();
			// Any failure, including a missing defaults resource, is wrapped in CBITException and
			// leaves initialised false.
			throw new CBITException("CentralManager.initialise(): Exception: " + ex, ex);
		}
	}

	protected void loadLanguageResources(Locale locale2) {

		// get default language resource bundle
		languageBundle = ResourceBundle.getBundle(appSettings.getProperty("language_resources_base_name"), Locale.getDefault(), getResourceClassLoader());

		// get language resource bundle
		languageResources = new Properties();
		// When the locale equals the JVM default, languageResources stays empty and every lookup
		// goes straight to languageBundle.
		if (!locale2.equals(Locale.getDefault())) {

			// get all language file candidates
			String[] names = LocaleUtils.getCandidateNames(appSettings.getProperty("language_resources_find_name"), locale2);

			Properties l = null;
			for (int i = 0; i < names.length; i++) {
				String name = names[i] + ".properties";
				// Each layer takes the previous one as its defaults, so a later candidate
				// overrides an earlier one key by key: with candidates a then a_de, a key in
				// a_de.properties wins and other keys fall through to a.properties.
				l = (l != null) ? new Properties(l) : new Properties();
				File file = new File(new File(getResourceDirectory()), name);

				// A missing file still adds an empty layer and an unreadable one is logged, so
				// lookups simply fall through to earlier layers.
				if (file.exists()) {
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(file);
						l.load(fis);
					} catch (Exception ex) {
						logger.debug("setLanguageResources(): Exception: " + ex);
					} finally {
						IOUtils.closeQuietly(fis);
					}
				}

			}
			// An empty candidate array leaves l null, hence the fresh empty Properties.
			languageResources = (l != null) ? l : new Properties();
		}

	}

	/**
	 * get a language specific string
	 * 
	 * @param resourceKey
	 *            the unique key of the string resource
	 * @return the language specific string
	 */
	public String getLanguageString(final String resourceKey) {
		try {
			// Looks in the locale overrides first, then the default bundle; a key missing from
			// both makes getString throw, which yields the text "missing resource" after a
			// warning, as does a call before initialise.
			if (languageResources.getProperty(resourceKey) != null) {
				return languageResources.getProperty(resourceKey);
			} else {
				return languageBundle.getString(resourceKey);
			}
		} catch (Exception ex) {
			String msg = "Error reading language resource: " + resourceKey;
			System.err.println("getLanguageString(): " + msg);
			ErrorManager.logWarn(msg);
			return "missing resource";
		}
	}

	/**
	 * get a language specific icon
	 * 
	 * @param resourceKey
	 *            the unique key of the icon resource
	 * @return the language specific icon or null if invalid
	 */
	public ImageIcon getLanguageIcon(final String resourceKey) {
		try {
			ClassLoader loader;
			String imageName = null;

			// Resolves the key to an image path the same way getLanguageString resolves text.
			if (languageResources.getProperty(resourceKey) != null) {
				imageName = languageResources.getProperty(resourceKey);
			} else {
				imageName = languageBundle.getString(resourceKey);
			}

			// The image is found through this class's own loader rather than
			// getResourceClassLoader, so image paths are classpath-relative.
			loader = CentralManager.class.getClassLoader();
			URL imageURL = loader.getResource(imageName);
			return new ImageIcon(imageURL);

		} catch (Exception ex) {
			// Any failure, including a missing key, returns null after a warning.
			String msg = "Error reading languageBundle icon resource: " + resourceKey;
			System.err.println("getLanguageIcon(): " + msg);
			ErrorManager.logWarn(msg);
			return null;
		}
	}

	/**
	 * get the current locale
	 * 
	 * @return the locale
	 */
	public Locale getLocale() {
		return locale;
	}

	public URI getResourceDirectory() {
		if (resourceDirectory == null) {
			// Resolved against user.dir at the first call; later changes to user.dir are not seen
			// because the URI is cached.
			resourceDirectory = new File(System.getProperty("user.dir"), "resource/").toURI();
		}
		return resourceDirectory;
	}

	public ClassLoader getResourceClassLoader() {
		if (resourceClassLoader == null) {
			try {
				// The working directory becomes a classpath root, so bundle base names can resolve
				// to .properties files there once the parent loader, searched first under standard
				// delegation, has no match.
				URL[] urls = { new File(System.getProperty("user.dir")).toURL() };
				resourceClassLoader = new URLClassLoader(urls, getParentClassLoader());
			} catch (Exception ex) {
				logger.error("getResourceClassLoader(): Exception: " + ex.toString());
				// The parent is returned but not cached, so the next call tries again.
				return getParentClassLoader();
			}
		}
		return resourceClassLoader;
	}

	/**
	 * Always yields the system class loader, which becomes the parent of the resource loader.
	 */
	public ClassLoader getParentClassLoader() {
		ClassLoader parent = CentralManager.class.getClassLoader();
		parent = ClassLoader.getSystemClassLoader();
		return parent;
	}

	/**
	 * get a boolean application setting (parsing handled internally, do not parse)
	 * 
	 * @param resourceKey
	 *            the setting key
	 * @return the setting or false if none
	 */
	public boolean getBooleanAppSetting(String resourceKey) {
		String strRes = appSettings.getProperty(resourceKey);
		// A missing key logs a warning and reads as false, indistinguishable from a stored false.
		if (strRes == null) {
			String msg = "Error reading boolean app setting: " + resourceKey;
			ErrorManager.logWarn(msg);
			return false;
		}
		// new Boolean(String) is true only for "true" in any case; other text such as "yes" or "1"
		// gives false without a warning.
		return (new Boolean(strRes)).booleanValue();
	}

	/**
	 * get a Color application setting (parsing handled internally, do not parse)
	 * 
	 * @param resourceKey
	 *            the setting key
	 * @return the setting or gray if invalid
	 */
	public Color getColorAppSetting(String resourceKey) {
		String strRes = appSettings.getProperty(resourceKey);
		if (strRes != null) {
			try {
				// Expects "r,g,b", e.g. "255,128,0" gives Color(255,128,0); tokens beyond the
				// third are ignored.
				StringTokenizer st = new StringTokenizer(strRes, ",");
				// Fewer than three tokens, spaces around a number, or a component outside 0-255
				// all throw and fall through to gray.
				int redValue = Integer.parseInt(st.nextToken());
				int greenValue = Integer.parseInt(st.nextToken());
				int blueValue = Integer.parseInt(st.nextToken());
				return new Color(redValue, greenValue, blueValue);
			} catch (Exception ex) {
				String msg = "Error parsing color app setting: " + resourceKey + " value: " + strRes;
				ErrorManager.logWarn(msg);
			}
		} else {
			String msg = "Error reading color app setting: " + resourceKey;
			ErrorManager.logWarn(msg);
		}
		return Color.gray;
	}

	/**
	 * get a double application setting (parsing handled internally, do not parse)
	 * 
	 * @param resourceKey
	 *            the setting key
	 * @return the setting or -1 if invalid
	 */
	public double getDoubleAppSetting(String resourceKey) {
		String strRes = appSettings.getProperty(resourceKey);
		// A missing or unparsable value returns -1, so callers cannot tell it from a stored -1.
		if (strRes != null) {
			try {
				return Double.parseDouble(strRes);
			} catch (Exception ex) {
				String msg = "Error parsing double app setting: " + resourceKey + " value: " + strRes;
				ErrorManager.logWarn(msg);
				return -1;
			}
		} else {
			String msg = "Error reading double app setting: " + resourceKey;
			ErrorManager.logWarn(msg);
			return -1;
		}
	}

	/**
	 * get a integer application setting (parsing handled internally, do not parse)
	 * 
	 * @param resourceKey
	 *            the setting key
	 * @return the setting or -1 if invalid
	 */
	public int getIntAppSetting(String resourceKey) {
		String strRes = appSettings.getProperty(resourceKey);
		// Same sentinel rule as getDoubleAppSetting: -1 for missing or non-integer text, e.g.
		// "12.5" fails parseInt.
		if (strRes != null) {
			try {
				return Integer.parseInt(strRes);
			} catch (Exception ex) {
				String msg = "Error parsing int app setting: " + resourceKey + " value: " + strRes;
				ErrorManager.logWarn(msg);
				return -1;
			}
		} else {
			String msg = "Error reading int app setting: " + resourceKey;
			ErrorManager.logWarn(msg);
			return -1;
		}
	}

	/**
	 * get a Font application setting (parsing handled internally, do not parse)
	 * 
	 * @param resourceKey
	 *            the setting key
	 * @return the setting or a plain 12pt default font if invalid
	 */
	public Font getFontAppSetting(String resourceKey) {
		String strRes = appSettings.getProperty(resourceKey);
		if (strRes == null) {
			String msg = "Error reading font app setting: " + resourceKey;
			ErrorManager.logWarn(msg);
		} else {
			StringTokenizer st = new StringTokenizer(strRes, ",");
			// Needs exactly three comma tokens "face,style,size", e.g. "Dialog,1,14" gives a 14pt
			// font with style 1 (Font.BOLD); style and size must be integers.
			if (st.countTokens() == 3) {
				try {
					String face = st.nextToken();
					String style = st.nextToken();
					String size = st.nextToken();
					return new Font(face, Integer.parseInt(style), Integer.parseInt(size));
				} catch (Exception ex) {
					String msg = "Error parsing font app setting: " + resourceKey + " value: " + strRes;
					// Parse failures go through logError, unlike the other getters, which warn.
					ErrorManager.logError(msg);
				}
			} else {
				String msg = "Invalid font app setting, using system default: " + resourceKey;
				ErrorManager.logWarn(msg);
			}
		}
		// Reached on every failure path; a null name lets Font use its default family.
		return new Font(null, Font.PLAIN, 12);
	}

	/**
	 * get a String application setting
	 * 
	 * @param resourceKey
	 *            the setting key
	 * @return the setting or "missing resource" if none
	 */
	public String getStringAppSetting(String resourceKey) {
		String strRes = appSettings.getProperty(resourceKey);
		if (strRes == null) {
			String msg = "Error reading string app setting: " + resourceKey;
			ErrorManager.logWarn(msg);
			// getUserAppSettingsByGroup detects absence by comparing against this exact text, so
			// a stored value equal to it also looks missing.
			return "missing resource";
		} else {
			return strRes;
		}
	}

	/**
	 * get a file application setting
	 * 
	 * @param resourceKey
	 *            the setting key
	 * @return the setting or null if invalid
	 */
	public File getFileAppSetting(String resourceKey) {
		String strRes = appSettings.getProperty(resourceKey);
		if (strRes != null) {
			File file = new File(strRes);
			try {
				// A path that does not exist or cannot be read returns null without a warning;
				// only a missing key is logged.
				if ((file.exists()) && (file.canRead())) {
					return file;
				} else
					return null;
			} catch (Exception ex) {
				String msg = "Error parsing file app setting: " + resourceKey + " value: " + strRes;
				ErrorManager.logWarn(msg);
				return null;
			}
		} else {
			String msg = "Error reading file app setting: " + resourceKey;
			ErrorManager.logWarn(msg);
			return null;
		}
	}

	/**
	 * load application defaults from a classpath resource
	 * 
	 * @param url
	 * @throws CBITException
	 */
	private void loadDefaultSettings(String url) throws CBITException {
		if (url == null) {
			throw new IllegalArgumentException("unable to load settings from null url");
		}
		try {
			// load the defaults
			InputStream is = getClass().getClassLoader().getResourceAsStream(url);
			// getResourceAsStream returns null for an absent resource; load then throws and the
			// catch turns that into CBITException.
			appSettings.load(is);
			is.close();
		} catch (Exception ex) {
			logger.error("loadSettings(): exception: " + ex.toString());
			ex.printStackTrace();
			throw new CBITException("unable to load application settings.", ex);
		}
	}

	/**
	 * load user application settings from the settings directory, creating the file if missing
	 * 
	 * @param url
	 * @throws CBITException
	 */
	private void loadSettingsFile(String url) throws CBITException {
		if (url == null) {
			throw new IllegalArgumentException("unable to load settings from null url");
		}
		try {
			File settingsDir = new File(getSettingsDirectory());

			// create a file in user directory with same name as in resource,
			// but strip any directory part of the resource name
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			settingsFile = new File(settingsDir, fileName);

			if (settingsFile.exists()) {
				InputStream is = new FileInputStream(settingsFile);
				try {
					// Loaded into the same map after the defaults, so any key in the user file
					// replaces its default.
					appSettings.load(is);
				} finally {
					is.close();
				}
			} else {
				// no settings file yet, mark as new settings
				settingsFileCreated = true;

				// create the directory structure
				if (!(settingsFile.getParentFile().exists())) {
					// Parent folders are made first because createNewFile fails when the directory
					// is missing.
					if (!(settingsFile.getParentFile().mkdirs()))
						throw new IOException("Unable to create properties folder");
				}

				// create the file
				if (!(settingsFile.createNewFile()))
					throw new IOException("Unable to create properties file");
			}
		} catch (Exception ex) {
			logger.error("loadSettings(): exception: " + ex.toString());
			ex.printStackTrace();
			throw new CBITException("unable to load application settings.", ex);
		}
	}

	/**
	 * create language locale object from language settings
	 */
	private void initialiseLocale() {

		// A freshly created file holds no locale keys of its own, so the JVM default is used even
		// if the defaults name a language.
		if (settingsFileCreated) {
			setLocale(Locale.getDefault()); // new settings file: use the default locale
		} else {
			String language = appSettings.getProperty("language");
			String country = appSettings.getProperty("country");
			String variant = appSettings.getProperty("variant");
			Locale l = null;
			// Uses the most specific form the stored values allow: language "de", country "CH" and
			// a blank variant give de_CH; a blank language ignores country and variant.
			if (StringUtils.isNotBlank(language)) {
				if (StringUtils.isNotBlank(variant)) {
					l = new Locale(language, country, variant);
				} else if (StringUtils.isNotBlank(country)) {
					l = new Locale(language, country);
				} else {
					l = new Locale(language);
				}
			} else
				l = Locale.getDefault();

			setLocale(l);
		}
	}

	/**
	 * set the locale
	 * 
	 * @param locale
	 *            the language locale
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
		// Writing the parts back lets saveSettings persist the choice; absent parts are stored as
		// empty strings.
		appSettings.setProperty("country", locale.getCountry());
		appSettings.setProperty("language", locale.getLanguage());
		appSettings.setProperty("variant", locale.getVariant());
		// Reloads both language layers; appSettings must already hold the language_resources keys,
		// which is why defaults load before any locale is set.
		loadLanguageResources(locale);
	}

	public void saveSettings() {
		try {
			FileOutputStream out = new FileOutputStream(settingsFile);
			try {
				// Writes every key, defaults included, with the current time as the header comment;
				// failures, such as a null settingsFile, are only logged.
				appSettings.store(out, (new Date(System.currentTimeMillis())).toString());
			} finally {
				out.close();
			}
		} catch (Exception ex) {
			logger.error("saveSettings(): unable to save settings to file: " + settingsFile);
			ex.printStackTrace();
		}
	}

	/**
	 * set a boolean application setting (convert handled internally, do not pass as String)
	 * 
	 * @param resourceKey
	 *            the setting key
	 * @param value
	 *            the setting value
	 */
	public void setBooleanAppSetting(String resourceKey, boolean value) {
		appSettings.setProperty(resourceKey, Boolean.toString(value));
	}

	/**
	 * set a double application setting (convert handled internally, do not pass as String)
	 * 
	 * @param resourceKey
	 *            the setting key
	 * @param value
	 *            the setting value
	 */
	public void setDoubleAppSetting(String resourceKey, double value) {
		appSettings.setProperty(resourceKey, Double.toString(value));
	}

	/**
	 * set a int application setting (convert handled internally, do not pass as String)
	 * 
	 * @param resourceKey
	 *            the setting key
	 * @param value
	 *            the setting value
	 */
	public void setIntAppSetting(String resourceKey, int value) {
		appSettings.setProperty(resourceKey, Integer.toString(value));
	}

	/**
	 * set a String application setting
	 * 
	 * @param resourceKey
	 *            the setting key
	 * @param value
	 *            the setting value
	 */
	public void setStringAppSetting(String resourceKey, String value) {
		appSettings.setProperty(resourceKey, value);
	}

	/**
	 * set a Font application setting (convert handled internally, do not pass as String)
	 * 
	 * @param resourceKey
	 *            the setting key
	 * @param value
	 *            the setting value
	 */
	public void setFontAppSetting(String resourceKey, Font value) {
		// Produces "name,style,size", the form getFontAppSetting parses back.
		String strVal = value.getName() + "," + value.getStyle() + "," + value.getSize();
		appSettings.setProperty(resourceKey, strVal);
	}

	/**
	 * set a Color application setting (convert handled internally, do not pass as String)
	 * 
	 * @param resourceKey
	 *            the setting key
	 * @param value
	 *            the setting value
	 */
	public void setColorAppSetting(String resourceKey, Color value) {
		// Only red, green and blue are stored, so alpha is dropped, matching the three-part form
		// getColorAppSetting reads.
		String strVal = value.getRed() + "," + value.getGreen() + "," + value.getBlue();
		appSettings.setProperty(resourceKey, strVal);
	}

	/**
	 * set a File application setting
	 * 
	 * @param resourceKey
	 *            the setting key
	 * @param value
	 *            the setting value
	 */
	public void setFileAppSetting(String resourceKey, File value) {
		// Stores the absolute path, so a relative File is resolved against the working directory
		// at the time of this call.
		appSettings.setProperty(resourceKey, value.getAbsolutePath());
	}

	/**
	 * The typed user_ settings of every group, keyed by group name in the order the groups first
	 * appear.
	 */
	public Map getAppSettingsByGroup() {
		Map groups = new LinkedHashMap();
		for (Iterator itProp = getAppSettingsByPrefix("user_").keySet().iterator(); itProp.hasNext();) {
			String group = appSettings.getProperty((String) itProp.next() + "_group");
			if (group != null && !groups.containsKey(group)) {
				groups.put(group, getUserAppSettingsByGroup(group));
			}
		}
		return groups;
	}

	public Map getUserAppSettingsByGroup(String group) {
		// Collects typed user_ settings whose "<key>_group" equals group, e.g. user_volume with
		// user_volume_group=audio and user_volume_datatype=int appears under "audio" as an
		// Integer.
		Map appGroup = new LinkedHashMap();

		// get all user props
		Map appProp = getAppSettingsByPrefix("user_");

		for (Iterator itProp = appProp.keySet().iterator(); itProp.hasNext();) {
			String appKey = (String) itProp.next();
			Object value = appProp.get(appKey);

			// A missing group key makes getStringAppSetting warn and return its sentinel; the loop
			// then logs again and leaves the setting out.
			String group2value = getStringAppSetting(appKey + "_group");
			if (group2value.equals("missing resource")) {
				logger.debug("getUserAppSettingsByGroup(): user setting missing group: " + appKey);
			} else if (group2value.equals(group)) {
				appGroup.put(appKey, value);
			}
		}

		return appGroup;
	}

	/**
	 * Returns typed values for keys starting with prefix, skipping the _group and _datatype
	 * companions; a null prefix matches every key, and map order follows the key enumeration.
	 */
	public Map getAppSettingsByPrefix(String prefix) {
		// get settings list
		Enumeration e = appSettings.keys();

		// create blank map
		Map appProp = new LinkedHashMap();

		if (prefix == null)
			prefix = "";

		// find by filter
		while (e.hasMoreElements()) {
			String appKey = (String) e.nextElement();
			if (appKey.startsWith(prefix) && (!appKey.endsWith("_group")) && (!appKey.endsWith("_datatype"))) {
				// The lowercased datatype picks the getter, so "Int" and "int" both work; a
				// datatype outside the seven handled names adds nothing and logs nothing.
				String key = getAppSettingDatatype(appKey);
				key = key.toLowerCase();
				// A key with no _datatype companion is left out after a warning.
				if (key.equals("missing resource")) {
					ErrorManager.logWarn("Resource has invalid datatype: " + key);
				} else {
					if (key.equals("boolean")) {
						boolean value = getBooleanAppSetting(appKey);
						appProp.put(appKey, new Boolean(value));
					}
					if (key.equals("color")) {
						Color value = getColorAppSetting(appKey);
						appProp.put(appKey, value);
					}
					if (key.equals("double")) {
						double value = getDoubleAppSetting(appKey);
						appProp.put(appKey, new Double(value));
					}
					if (key.equals("int")) {
						int value = getIntAppSetting(appKey);
						appProp.put(appKey, new Integer(value));
					}
					if (key.equals("string")) {
						String value = getStringAppSetting(appKey);
						appProp.put(appKey, value);
					}
					if (key.equals("font")) {
						Font value = getFontAppSetting(appKey);
						appProp.put(appKey, value);
					}
					if (key.equals("file")) {
						File value = getFileAppSetting(appKey);
						appProp.put(appKey, value);
					}
				}
			}
		}

		return appProp;
	}

	public String getAppSettingDatatype(String resourceKey) {
		// For example "user_volume" reads "user_volume_datatype", returning "missing resource"
		// when absent.
		return getStringAppSetting(resourceKey.concat("_datatype"));
	}

	/**
	 * Writes each map entry through setAppSetting, so a map from getAppSettingsByPrefix can be
	 * edited and written back.
	 */
	public void setAppSettings(Map appProp) {
		// set from map
		for (Iterator itProps = appProp.keySet().iterator(); itProps.hasNext();) {
			String appKey = (String) itProps.next();
			Object value = appProp.get(appKey);
			setAppSetting(appKey, value);
		}
	}

	/**
	 * Dispatches on the runtime type to the matching typed setter; null or any other type is
	 * silently ignored, so a null File from getFileAppSetting leaves the stored path unchanged.
	 */
	public void setAppSetting(String appKey, Object value) {
		if (value instanceof Boolean) {
			setBooleanAppSetting(appKey, ((Boolean) value).booleanValue());
		} else if (value instanceof Color) {
			setColorAppSetting(appKey, (Color) value);
		} else if (value instanceof Double) {
			setDoubleAppSetting(appKey, ((Double) value).doubleValue());
		} else if (value instanceof Integer) {
			setIntAppSetting(appKey, ((Integer) value).intValue());
		} else if (value instanceof String) {
			setStringAppSetting(appKey, (String) value);
		} else if (value instanceof Font) {
			setFontAppSetting(appKey, (Font) value);
		} else if (value instanceof File) {
			setFileAppSetting(appKey, (File) value);
		}
	}
}
