package com.ixberex.application.actions;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.context.AppState;
import com.ixberex.application.context.AppStateNotificationListener;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class UndoableAction extends AbstractAction implements AppStateNotificationListener {

	private static Logger logger = Logger.getLogger(UndoableAction.class);

	/**
	 * Name associated to the action. This name must
	 * be the same as the one used in the properties files.
	 */
	protected String name;

	/**
	 * Application manager
	 */
	protected AppCentralManager appManager;

	public UndoableAction(AppCentralManager appManager, String name) {
		super();
		this.appManager = appManager;
		this.name = name;
		setActionCommandProperties(name);
	}

	public void actionPerformed(ActionEvent e) {
		// Overridden by the subclasses that perform the actual work
	}

	/**
	 * Execute this action
	 */
	public void execute() {
		actionPerformed(new ActionEvent(this, 0, ""));
	}

	/**
	 * Return the name of the undoable action.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Fill the properties of the action with values
	 * coming from the properties files.
	 */
	protected void setActionCommandProperties(String name) {
		String value;

		//	Name
		this.putValue(Action.NAME,
				appManager.getLanguageString(name + ".Name"));

		//	Icons
		this.putValue(Action.SMALL_ICON,
				appManager.getLanguageIcon(name + ".SmallIcon"));

		//	Short description
		this.putValue(Action.SHORT_DESCRIPTION,
				appManager.getLanguageString(name + ".ShortDescription"));

		//	Long description
		this.putValue(Action.LONG_DESCRIPTION,
				appManager.getLanguageString(name + ".ShortDescription"));

		//	AcceleratorKey
		this.putValue(Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(appManager.getLanguageString(name + ".AcceleratorKey")));

		// Mnemonic key
		value = appManager.getLanguageString(name + ".MnemonicKey");
		if(value!=null && value.length() > 0) {
			this.putValue(Action.MNEMONIC_KEY,
					new Integer(value.charAt(0)));
		}
	}
	
	public void receiveAppStateNotification(AppState pState) {
		logger.debug("receiveAppStateNotification(): not implemented");
 	}

}
