/*
 * Runs the player as a desktop application. It builds a MainFrame around the content panel and
 * glass pane, opens keys in an internal browser dialog or the system browser, and reads language
 * overrides from property files on disk. The constructor's view mode and externalKey flag decide
 * how closePreview hides a preview. initialise must run before mainFrame is used.
 */
package com.ixberex.lucid.player.application;

import com.ixberex.CBITException;
import com.ixberex.application.actions.ShowErrorManagerAction;
import com.ixberex.application.actions.ShowStateTableAction;
import com.ixberex.application.i18n.LocaleUtils;
import com.ixberex.lucid.application.gui.BrowserLauncher;
import com.ixberex.lucid.application.gui.WebBrowserDialog;
import com.ixberex.lucid.core.util.IOUtils;
import com.ixberex.lucid.player.application.gui.menu.AppMenuBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class ApplicationPlayerManager extends PlayerManager {

	private static Logger LOGGER = Logger.getLogger(
			ApplicationPlayerManager.class);

	private JDialog dialog = null;

	protected String firstPassword;
	protected String firstUserId;
	protected String secondPassword;
	protected String secondUserId;

	/**
	 * Sets the flags used by this class and by PlayerManager. Instances made through this
	 * constructor are not standalone and have external commands disabled.
	 */
	public ApplicationPlayerManager(int viewMode, boolean externalKey) {
		this.viewMode = viewMode;
		this.externalKey = externalKey;
		standalone = false;
		externalCommandEnabled = false;
		firstPassword = "YOUR_PASSWORD_1";
		firstUserId = "YOUR_ID_1";
		secondPassword = "YOUR_PASSWORD_2";
		secondUserId = "YOUR_ID_2";
	}

	/**
	 * Standalone default: view mode 1 with an internal key. standalone is set true only after the
	 * delegating constructor has set it false.
	 */
	public ApplicationPlayerManager() {
		this(1, false);
		standalone = true;
		externalCommandEnabled = false;
	}

	public void closePreview() {
		// Only view mode 2 is handled. For an external key the dialog is disposed if set;
		// otherwise the main frame is hidden, not disposed.
		if (getViewMode() == 2) {
			if (externalKey) {
				if (dialog != null)
					dialog.dispose();
			} else {
				frameParent.setVisible(false);
			}
		}
	}

	public void initialise(String resourceName) throws CBITException {
		super.initialise(resourceName);
		// produce main menu
		try {
			// Runs after the superclass setup. Any failure while building the frame is logged and
			// rethrown as CBITException with the cause attached.
			frameParent = new MainFrame(this);
			frameParent.setGlassPane(mainComponent);
			frameParent.setContentPane(panel);

			frameParent.setJMenuBar(new AppMenuBar(this));
			// the debug windows bind their keys on the menu bar
			new ShowErrorManagerAction(this);
			new ShowStateTableAction(this);
			frameParent.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			updateTitle(null);
		} catch (Exception ex) {
			LOGGER.error("initialise(): exception: " + ex.toString());
			ex.printStackTrace();
			throw new CBITException(
					"ApplicationPlayerManager.initialise(): Exception: " + ex,
					ex);
		}
	}

	public void loadKey(String fileName, boolean modal) {
		// The internal dialog is used only when it is both available and chosen. In every other
		// case the system browser opens the URL, and an IOException is only logged.
		if (hasInternalBrowser()) {
			if (useInternalBrowser()) {
				WebBrowserDialog dialog = new WebBrowserDialog(this);
				dialog.setModal(modal);
				dialog.displayURL(fileName);
				return;
			}
		}
		try {
			BrowserLauncher.openUrl(fileName);
		} catch (IOException e) {
			LOGGER.error("openURL(): Exception: " + e.toString());
		}
	}

	/**
	 * Sets the language resources to be used by the Lucid Player for the
	 * specified locale. This method searches for language resources with the
	 * specified base name, first in the default locale, then in the locale
	 * returned by getLocale(). The default locale resources are searched using
	 * the standard Java ResourceBundle mechanism, and accessed via
	 * languageBundle. The secondary locale resources are stored in a
	 * Properties object, which is accessed via languageProperties. This allows
	 * the language-specific text to be combined with the more stable language
	 * neutral image etc. resources
	 */
	protected void loadLanguageResources(Locale locale) {
		// Unlike the applet version, this lookup goes through the resource class loader, still for
		// the default locale.
		languageBundle = ResourceBundle.getBundle(appSettings
				.getProperty("language_resources_base_name"), Locale
				.getDefault(), getResourceClassLoader());

		languageResources = new Properties();
		Locale runtimeLocale = getLocale();
		if (!runtimeLocale.equals(Locale.getDefault())) {

			String[] tryList = LocaleUtils
					.getCandidateNames(appSettings
							.getProperty("language_resources_find_name"),
							runtimeLocale);
			Properties rb = null;

			File dir = null;
			// This is a reference comparison. Unless the runtime locale is the very object the key
			// returns, files come from the general resource directory. With no key open, the
			// resource directory is always used.
			if (playerKey == null
					|| (runtimeLocale != playerKey.getLocale()))
				dir = new File(getResourceDirectory());
			else {
				dir = playerKey.getResourceDirectory();
			}

			for (int i = 0; i < tryList.length; ++i) {
				String fileName = tryList[i] + ".properties";
				
				// Layers are chained even for candidates whose file is missing. Each later file
				// overrides earlier ones, and unset keys fall back down the chain.
				rb = rb != null ? new Properties(rb) : new Properties();
				File urlFile = new File(dir, fileName);
				// Missing files are skipped silently; only read errors are logged.
				if (urlFile.exists()) {
					FileInputStream is = null;
					try {
						is = new FileInputStream(urlFile);
						rb.load(is);
					} catch (Exception ex) {
						LOGGER.debug("setLanguageResources(): Exception: " + ex);
					} finally {
						IOUtils.closeQuietly(is);
					}
				}
			}
			languageResources = (rb != null) ? rb : new Properties();

		}
	}

}
