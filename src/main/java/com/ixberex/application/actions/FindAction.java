/*
 * Opens a find dialog for whichever searchable component the app state marks as selected. The
 * action listens to that state, enables itself only when a component is selected that can search,
 * and relabels itself with that component's item name. On a locale change it first restores the
 * base properties and then reapplies the item-specific label.
 */
package com.ixberex.application.actions;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.actions.gui.JFindTextPane;
import com.ixberex.application.context.AppState;
import com.ixberex.application.gui.SearchableComponent;

import java.awt.event.ActionEvent;

public class FindAction extends ApplicationAction {

	//----------------------------------------------------
    // constructors for objects of this class
	//----------------------------------------------------
	public FindAction(AppCentralManager appManager) {
		super(appManager, "find");
		appManager.stateManager.addListener("selected_searchable_component", this);
	}

	//----------------------------------------------------
    // instance methods
	//----------------------------------------------------
	public void actionPerformed(ActionEvent e) {
        AppState state = appManager.stateManager.getState("selected_searchable_component");
		// Reads the state at call time rather than a cached field; nothing selected, or a value of
		// another type, makes the call do nothing.
		if (state.getValue() == null || !(state.getValue() instanceof SearchableComponent)) { 
			return;
		}
		SearchableComponent searchComponent = (SearchableComponent) state.getValue();
        // The dialog title is the same label the action shows.
        String title = buildName(searchComponent);
        JFindTextPane.showJFindDialog(appManager, appManager.frameParent, title, null, searchComponent);
	}

	//----------------------------------------------------
	// AppStateNotificationListener
	//----------------------------------------------------
	public void receiveAppStateNotification(AppState state) {
	    if (state.isStateNamed("selected_searchable_component")) {
            SearchableComponent searchComponent = (SearchableComponent) state.getValue();
	        setEnabled((searchComponent != null && searchComponent.canSearch()));
            String name = buildName(searchComponent);
            // The computed label replaces both the name and the tooltip that were set from the
            // "find" language keys.
            putValue(NAME, name);
            putValue(SHORT_DESCRIPTION, name);
	    }
	}

	//----------------------------------------------------
	// LocaleChangeNotificationListener
	//----------------------------------------------------
	public void receiveLocaleChangeNotification() {
	    super.receiveLocaleChangeNotification();
	    // Puts back the label that names the selected component's items, in the new language.
	    receiveAppStateNotification(appManager.stateManager.getState("selected_searchable_component"));
	}

	private String buildName(SearchableComponent searchComponent) {
        // With "find_name" as "Find" and items named "Files" the result is "Find Files..."; with
        // no component it is just "Find...".
        StringBuffer buffer = new StringBuffer();
        buffer.append(appManager.getLanguageString("find_name"));
        if (searchComponent != null) {
            buffer.append(" ");
            buffer.append(searchComponent.getSearchableComponentItemsName());
        }
        buffer.append("...");
        return buffer.toString();
	}

}
