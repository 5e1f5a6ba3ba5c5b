/*
 * Toggles the "list_view_mode_state" flag and switches the main panel's feature view to match: a
 * new value of true selects list view and false selects tree view.
 */
package com.ixberex.lucid.player.application.actions;

import com.ixberex.CBITException;
import com.ixberex.application.ErrorManager;
import com.ixberex.application.context.AppState;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.gui.MainPanel;

import java.awt.event.ActionEvent;

public class ListViewModeAction extends PlayerUndoableAction
{
    public ListViewModeAction(PlayerManager pm) throws CBITException
    {
        super(pm, "list_view_mode");
    }
    
    public void actionPerformed(ActionEvent e)
    {
	    try
	    {
            AppState state = playManager.stateManager.getState("list_view_mode_state");
            // The stored flag is read, inverted and written back before the view changes, so it
            // records the mode requested by this action.
            boolean newState = !state.getBooleanValue();
            state.setValue(Boolean.valueOf(newState));

            // For example, a stored value of false becomes true, which selects LIST_VIEW_MODE.
            int viewMode = (newState ? PlayerManager.LIST_VIEW_MODE : PlayerManager.TREE_VIEW_MODE);
            ((MainPanel) playManager.panel).setFeatureView(viewMode);
	    }
	    catch(Exception ex)
	    {
	        // Failures are logged and not rethrown, so they do not reach the caller of
	        // actionPerformed.
	        ErrorManager.logException(ex);
	    }
    }

}
