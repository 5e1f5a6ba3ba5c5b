/*
 * Runs the player inside a browser applet. It attaches the glass pane and menu bar to the applet,
 * opens keys by asking the applet context to show a URL in a new window, and fetches language
 * overrides over URL connections relative to the open key's URL. Call initialise before using the
 * UI. Language loading needs configProperties, and when the runtime locale differs from the
 * default it also needs a non-null playerKey.
 */
package com.ixberex.lucid.player.application;

import com.borland.primetime.util.OrderedProperties;
import com.ixberex.CBITException;
import com.ixberex.application.i18n.LocaleUtils;
import com.ixberex.lucid.core.util.IOUtils;
import com.ixberex.lucid.player.application.gui.menu.AppMenuBar;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JApplet;

import org.apache.log4j.Logger;

public class AppletPlayerManager extends PlayerManager {

	private static Logger LOGGER = Logger.getLogger(AppletPlayerManager.class);

	private JApplet applet = null;

	public AppletPlayerManager(JApplet applet) {
		this.applet = applet;
		this.viewMode = 0;
	}

	public JApplet getApplet() {
		return applet;
	}

	public String getCodeBaseUrl() {
		return applet.getCodeBase().toString();
	}

	public void initialise(String resourceName) throws CBITException {
		// The flag is cleared before the superclass setup runs, so it is already false during that
		// setup.
		localFeaturesEnabled = false;
		super.initialise(resourceName);
		// produce main menu
		try {
			applet.setGlassPane(mainComponent);
			applet.setJMenuBar(new AppMenuBar(this));
		} catch (Exception ex) {
			// Any failure while attaching the UI is logged and rethrown as CBITException with the
			// cause attached.
			LOGGER.error("initialise(): exception: " + ex.toString());
			ex.printStackTrace();
			throw new CBITException(
					"AppletPlayerManager.initialise(): Exception: " + ex, ex);
		}
	}

	/**
	 * The modal flag is ignored. The name must be an absolute URL; otherwise the
	 * MalformedURLException is only logged and nothing opens.
	 */
	public void loadKey(String fileName, boolean modal) {
		try {
			applet.getAppletContext().showDocument(new URL(fileName), "_blank");
		} catch (MalformedURLException e) {
			LOGGER.error("openURL(): Exception: " + e.toString());
		}
	}

	/**
	 * searches for language resources with the specified base name, first in
	 * the default locale, then in the locale returned by getLocale. The default
	 * locale resources are searched using the standard Java ResourceBundle
	 * mechanism, and accessed via languageBundle. The secondary locale
	 * resources are loaded from the key's resource folder into a Properties
	 * object, which is accessed via languageProperties. This allows the
	 * language-specific text to be combined with the more stable language
	 * neutral image etc. resources
	 */
	protected void loadLanguageResources(Locale locale) {
		System.out
				.println("AppletPlayerManager.setLanguageResources(): locale: "
						+ locale);
		// The base bundle always comes from the JVM default locale. The locale argument is only
		// printed.
		languageBundle = ResourceBundle.getBundle(appSettings
				.getProperty("language_resources_base_name"), Locale
				.getDefault());

		languageResources = new OrderedProperties();
		Locale runtimeLocale = getLocale();
		System.out
				.println("AppletPlayerManager.setLanguageResources(): runtimeLocale: "
						+ runtimeLocale);
		// Overrides are fetched only when the runtime locale differs from the default. Otherwise
		// languageProperties stays an empty OrderedProperties.
		if (!runtimeLocale.equals(Locale.getDefault())) {
			String[] tryList = LocaleUtils
					.getCandidateNames(appSettings
							.getProperty("language_resources_find_name"),
							runtimeLocale);
			Properties rb = null;
			for (int i = 0; i < tryList.length; ++i) {
				String fileName = tryList[i] + ".properties";
				System.out
						.println("AppletPlayerManager.setLanguageResources(): filename: "
								+ fileName);
				URL url = playerKey.getUrl();
				String urlStr = url.toString();
				// The key URL minus its last dot-suffix names a folder. For base/demo.ext with
				// resource folder res, the file read is base/demo/res/<candidate>.properties.
				urlStr = urlStr.substring(0, urlStr.lastIndexOf("."));
				String resourcePath = urlStr + "/"
						+ appSettings.getProperty("resource_folder") 
						+ "/" + fileName;
				System.out
						.println("AppletPlayerManager.setLanguageResources(): resourcePath: "
								+ resourcePath);

				InputStream is = null;
				// Each candidate gets a new Properties whose defaults are the previous one. Later
				// candidates therefore override earlier ones, and missing keys fall back down the
				// chain. A failed load still adds an empty layer that only delegates.
				rb = rb != null ? new Properties(rb) : new Properties();
				try {
					final URLConnection urlCon = new URL(resourcePath)
							.openConnection();
					urlCon.connect();
					is = urlCon.getInputStream();
					rb.load(is);
				} catch (Exception ex) {
					LOGGER.error("setLanguageResources(): Exception: " + ex);
				} finally {
					IOUtils.closeQuietly(is);
				}
			}
			// rb can be null here only when the candidate list was empty.
			languageResources = (rb != null) ? rb : new Properties();

		}
		System.out.println("AppletPlayerManager.setLanguageResources(): done");
	}

}
