package com.ixberex.lucid.player.application.actions;

import com.ixberex.CBITException;
import com.ixberex.application.ErrorManager;
import com.ixberex.application.context.AppState;
import com.ixberex.lucid.player.application.PlayerManager;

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
            AppState state = playManager.stateManager.getAppState("tree_view_mode_state");
            boolean newState = !state.getSelected();
            state.setSelected(newState);

            int viewMode = (newState ? PlayerManager.TREE_VIEW_MODE : PlayerManager.LIST_VIEW_MODE);
            playManager.setViewMode(viewMode, true);
	    }
	    catch(Exception ex)
	    {
	        ErrorManager.logException2(ex);
	    }
    }
}
