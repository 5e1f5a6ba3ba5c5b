package com.ixberex.lucid.player.application.actions;

import com.ixberex.CBITException;
import com.ixberex.application.ErrorManager;
import com.ixberex.application.context.AppState;
import com.ixberex.lucid.player.application.PlayerManager;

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
            AppState state = playManager.stateManager.getAppState("list_view_mode_state");
            boolean newState = !state.getSelected();
            state.setSelected(newState);

            int viewMode = (newState ? PlayerManager.LIST_VIEW_MODE : PlayerManager.TREE_VIEW_MODE);
            playManager.setViewMode(viewMode, true);
	    }
	    catch(Exception ex)
	    {
	        ErrorManager.logException2(ex);
	    }
    }

}
