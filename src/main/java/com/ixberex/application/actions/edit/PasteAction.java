/*
 * Pastes the shared clipboard's contents into the selected editable component, and keeps the
 * action enabled only while editing is on and that component accepts those contents in their
 * flavor. It caches the selected component and the editing flag from app state notifications and
 * recomputes the enabled flag on each one.
 */
package com.ixberex.application.actions.edit;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.actions.ApplicationAction;
import com.ixberex.application.context.AppState;
import com.ixberex.application.gui.EditableComponent;

import java.awt.event.ActionEvent;

public class PasteAction extends ApplicationAction {

	//----------------------------------------------------
    // constructors for objects of this class
	//----------------------------------------------------
	public PasteAction(AppCentralManager appManager) {
		super(appManager, "paste");
		appManager.stateManager.addListener("selected_editable_component", this);
		appManager.stateManager.addListener("selected_editable_item", this);
		// Clipboard changes set no field here, but each such notification makes the component be
		// asked again with the new contents.
		appManager.stateManager.addListener("clipboard_contents", this);
		appManager.stateManager.addListener("editing_enabled", this);
	}

	//----------------------------------------------------
    // instance methods
	//----------------------------------------------------
	public void actionPerformed(ActionEvent e) {
	    if (canPaste()) {
	        // The contents and flavor are read fresh from the clipboard, the same pair the check
	        // just accepted.
	        editComponent.paste(appManager.clipboard.getContents(), appManager.clipboard.getFlavor());
	    }
	}

	//----------------------------------------------------
	// AppStateNotificationListener
	//----------------------------------------------------
	public void receiveAppStateNotification(AppState state) {
	    if (state.isStateNamed("selected_editable_component")) {
	        editComponent = (EditableComponent) state.getValue();
	    } else if (state.isStateNamed("editing_enabled")) {
	        editEnabled = state.getBooleanValue();
	    }
	    // Runs for every notification, including item and clipboard changes that set no field.
	    setEnabled(editEnabled && canPaste());
	}

	private boolean canPaste() {
	    if (editComponent != null) {
	        return editComponent.canPaste(appManager.clipboard.getContents(), appManager.clipboard.getFlavor());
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
