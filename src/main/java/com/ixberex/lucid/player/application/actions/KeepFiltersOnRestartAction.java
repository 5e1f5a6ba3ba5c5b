package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

/*
 * Class:   KeepFiltersOnRestartAction
 * Package: com.ixberex.lucid.player.application.actions
 */
public class KeepFiltersOnRestartAction extends PlayerApplicationAction
{
  //{{{ CONSTRUCTOR

  /**
   * Constructs an KeepFiltersOnRestartAction.
   *
   * @param playManager the PlayerManager instance associated with this action.
   */
  public KeepFiltersOnRestartAction(PlayerManager playManager) {
    super(playManager, "keep_filters_on_restart");
  }

  //}}}

  //{{{ PUBLIC METHODS

  //{{{ actionPerformed(ActionEvent ae)
  public void actionPerformed(ActionEvent ae) {
    try {
      // Toggle: the new setting is the inverse of the current keep filters state.
      boolean oldValue = playManager.stateManager.getState("keep_filters_on_restart_state").getBooleanValue();
      boolean newValue = !oldValue;
      playManager.setKeepFiltersOnRestart(newValue);
    }
    catch (Exception e) {
      ErrorManager.logException(e);
    }
  }

  //}}}

}
