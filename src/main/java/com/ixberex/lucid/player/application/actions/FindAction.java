package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.context.AppState;
import com.ixberex.application.gui.SearchableComponent;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.gui.FindDialog;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Finds a search string in the selected searchable component.
 */
public class FindAction extends PlayerApplicationAction {
	
	public FindAction(PlayerManager manager) {
		super(manager, "find");
		manager.stateManager.addListener("selected_searchable_component", this);
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		final AppState componentState = appManager.stateManager.getState("selected_searchable_component");
		// Ignores a selection that is not a SearchableComponent, so no dialog opens.
		if (componentState.getValue() != null && componentState.getValue() instanceof SearchableComponent) {
			final SearchableComponent selectedNode = (SearchableComponent) componentState.getValue();
			// Build the label for the dialog.
			final String findActionName = buildFindLabel(selectedNode);
			// Show the dialog.
			FindDialog.showFindDialog(appManager, findActionName, selectedNode);
		}
	}
	
	@Override
	public final void receiveAppStateNotification(AppState state) {
		if (state.isStateNamed("selected_searchable_component")) {
			// Cast with no instanceof check; a non-searchable value in this state throws
			// ClassCastException.
			final SearchableComponent selectedNode = (SearchableComponent)state.getValue();
			// The label below is still rebuilt when the action is disabled.
			this.setEnabled(selectedNode != null && selectedNode.canSearch());

			// Rebuild the 'Find' menu item name/description.
			final String findActionName = this.buildFindLabel(selectedNode);
			putValue(Action.NAME, findActionName);
			putValue(Action.SHORT_DESCRIPTION, findActionName);
		}
	}
	
	/**
	 * Builds the label for the Find action.
	 * @param selectedNode the selected searchable component,
	 * or <code>null</code> if none is selected.
	 * @return a label string.
	 */
	private String buildFindLabel(final SearchableComponent selectedNode) {
		final StringBuffer sb = new StringBuffer();
		sb.append(appManager.getLanguageString("find_name"));
		if (selectedNode != null) {
			sb.append(" ");
			sb.append(selectedNode.getSearchableComponentItemsName());
		}
		sb.append("...");
		return sb.toString();
	}
}
