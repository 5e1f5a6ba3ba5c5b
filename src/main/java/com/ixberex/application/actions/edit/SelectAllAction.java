/*
 * Selects everything in the selected editable component, and keeps the action enabled only while
 * editing is on and that component says it can select all. It caches the selected component and
 * the editing flag from app state notifications and recomputes the enabled flag on each one.
 */
package com.ixberex.application.actions.edit;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.actions.ApplicationAction;
import com.ixberex.application.context.AppState;
import com.ixberex.application.gui.EditableComponent;

import java.awt.event.ActionEvent;

public class SelectAllAction extends ApplicationAction {

	//----------------------------------------------------
    // constructors for objects of this class
	//----------------------------------------------------
	public SelectAllAction(AppCentralManager appManager) {
		super(appManager, "select_all");
		appManager.stateManager.addListener("selected_editable_component", this);
		// Item selection changes set no field here, but each such notification still makes the
		// enabled flag be recomputed against the component.
		appManager.stateManager.addListener("selected_editable_item", this);
		appManager.stateManager.addListener("editing_enabled", this);
	}

	//----------------------------------------------------
    // instance methods
	//----------------------------------------------------
	public void actionPerformed(ActionEvent e) {
	    // Asks the component again at the moment of the call; nothing happens when no component is
	    // selected.
	    if (canSelectAll()) {
	        editComponent.selectAll();
	    }
	}


	//----------------------------------------------------
	// Monitor changes
	//----------------------------------------------------
	public void receiveAppStateNotification(AppState state) {
	    if (state.isStateNamed("selected_editable_component")) {
	        editComponent = (EditableComponent) state.getValue();
	    } else if (state.isStateNamed("editing_enabled")) {
	        editEnabled = state.getBooleanValue();
	    }
	    // Runs for every notification, including those that set no field; for example, with
	    // editing on but canSelectAll false, the action stays disabled.
	    setEnabled(editEnabled && canSelectAll());
	}

	private boolean canSelectAll() {
	    if (editComponent != null) {
	        return editComponent.canSelectAll();
	    }
	    return false;
	}

	//----------------------------------------------------
	// instance variables
	//----------------------------------------------------
    private EditableComponent editComponent = null;
    /**
     * Starts false, so the action stays disabled until an "editing_enabled" notification turns it
     * on.
     */
    private boolean editEnabled = false;

}
