/*
 * Keeps a registry of application actions keyed by their name so other code can look one up by
 * string. Each action adds itself through addAction when it is constructed, and callers later
 * fetch it with getAction.
 */
package com.ixberex.application.actions;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ActionManager {

	//----------------------------------------------------
    // constructors for objects of this class
	//----------------------------------------------------
    public ActionManager() {
		super();
	}

	//----------------------------------------------------
    // instance methods
	//----------------------------------------------------
	public void addAction(ApplicationAction action) {
	    // A second action with a name already in use is logged and dropped, so the first one
	    // registered stays the one returned for that name.
	    if (actions.containsKey(action.getName())) {
	        logger.error("addAction(): action already exists: " + action);
	        return;
	    }
	    actions.put(action.getName(), action);
	}

	public ApplicationAction getAction(String actionName) {
	    // An unknown name gives null after an error is logged, so callers must handle a null
	    // result.
	    ApplicationAction action = (ApplicationAction) actions.get(actionName);
	    if (action == null) {
	    	logger.error("ActionManager.getAction(): invalid actionName: " + actionName);
	    }
	    return action;
	}

	//----------------------------------------------------
	// instance variables
	//----------------------------------------------------
	private Map actions = new HashMap();

	//----------------------------------------------------
	// class variables
	//----------------------------------------------------
	private static Logger logger = Logger.getLogger(ActionManager.class);

}
