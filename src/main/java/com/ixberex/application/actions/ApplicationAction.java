/*
 * Base for Swing actions whose label, icon, tooltips, accelerator and mnemonic come from language
 * strings looked up with the action's name as a key prefix. Construction stores the manager and
 * name, fills these properties, then registers the action in the shared action registry and for
 * locale changes, so a language switch reloads every property. Subclasses supply actionPerformed
 * and may override the state notification to follow app state and set their enabled flag.
 */
package com.ixberex.application.actions;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.context.AppState;
import com.ixberex.application.context.AppStateNotificationListener;
import com.ixberex.application.i18n.LocaleChangeNotificationListener;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public abstract class ApplicationAction extends AbstractAction implements
		AppStateNotificationListener, LocaleChangeNotificationListener {

	//----------------------------------------------------
    // constructors for objects of this class
	//----------------------------------------------------
	public ApplicationAction(AppCentralManager appManager, String inName) {
		super();
		this.appManager = appManager;
		this.name = inName;
		// Properties must be set after appManager is assigned, since every lookup goes through it.
		setActionCommandProperties(getName());
		this.register();
	}

	//----------------------------------------------------
    // instance methods
	//----------------------------------------------------
	private void register() {
	    appManager.actionManager.addAction(this);
	    appManager.localeChangeManager.addListener(this);
	}

	public abstract void actionPerformed(ActionEvent e);

	public void execute() {
	    // Lets code run the action without a real user event; the event it builds has id 0 and an
	    // empty command string.
	    actionPerformed(new ActionEvent(this, 0, ""));
	}

	public String getName() {
	    return name;
	}

	protected void setActionCommandProperties(String keyPrefix) {
	    // For the name "undo" the keys read are "undo_name", "undo_icon", "undo_description" (used
	    // for both descriptions), "undo_accelerator_key" and "undo_mnemonic_key".
	    putValue(NAME, appManager.getLanguageString(keyPrefix + "_name"));
	    putValue(SMALL_ICON, appManager.getLanguageIcon(keyPrefix + "_icon"));
	    putValue(SHORT_DESCRIPTION, appManager.getLanguageString(keyPrefix + "_description"));
	    putValue(LONG_DESCRIPTION, appManager.getLanguageString(keyPrefix + "_description"));
	    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(appManager.getLanguageString(keyPrefix + "_accelerator_key")));
	    String mnemonic = appManager.getLanguageString(keyPrefix + "_mnemonic_key");
	    // Only the first character of the mnemonic string is used, as its char code, so "U"
	    // becomes 85. A null or empty string leaves any mnemonic set earlier in place.
	    if (mnemonic != null && mnemonic.length() > 0) {
	        putValue(MNEMONIC_KEY, new Integer(mnemonic.charAt(0)));
	    }
	}

	//----------------------------------------------------
	// AppStateNotificationListener
	//----------------------------------------------------
	public void receiveAppStateNotification(AppState state) {
	    logger.debug("receiveAppStateNotification(): not implemented");
	}

	//----------------------------------------------------
	// LocaleChangeNotificationListener
	//----------------------------------------------------
	public void receiveLocaleChangeNotification() {
	    setActionCommandProperties(getName());
	}

	//----------------------------------------------------
	// instance variables
	//----------------------------------------------------
    protected AppCentralManager appManager;
    /**
     * Serves both as the key prefix for language lookups and as the key in the action registry.
     */
    protected String name;

	//----------------------------------------------------
	// class variables
	//----------------------------------------------------
	private static Logger logger = Logger.getLogger(ApplicationAction.class);

}
