/*
 * Mirrors the list view action but toggles its own "tree_view_mode_state" flag: a new value of
 * true selects tree view and false selects list view. Each action reads and writes only its own
 * flag.
 */
package com.ixberex.lucid.player.application.actions;

import com.ixberex.CBITException;
import com.ixberex.application.ErrorManager;
import com.ixberex.application.context.AppState;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.gui.MainPanel;

import java.awt.event.ActionEvent;

public class TreeViewModeAction extends PlayerUndoableAction 
{
    public TreeViewModeAction(PlayerManager pm) throws CBITException
    {
        super(pm, "tree_view_mode");
    }
    
    public void actionPerformed(ActionEvent e)
    {
	    try
	    {
            AppState state = playManager.stateManager.getState("tree_view_mode_state");
            // The flag is inverted and stored before the panel switches view.
            boolean newState = !state.getBooleanValue();
            state.setValue(Boolean.valueOf(newState));

            // For example, a stored value of true becomes false, which selects LIST_VIEW_MODE.
            int viewMode = (newState ? PlayerManager.TREE_VIEW_MODE : PlayerManager.LIST_VIEW_MODE);
            ((MainPanel) playManager.panel).setFeatureView(viewMode);
	    }
	    catch(Exception ex)
	    {
	        // As in the list view action, exceptions are logged rather than thrown back to the
	        // caller.
	        ErrorManager.logException(ex);
	    }
    }
}
