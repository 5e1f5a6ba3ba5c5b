package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

/*
 * Class:   AutoPruneRedundantsAction
 * Package: com.ixberex.lucid.player.application.actions
 */
public class AutoPruneRedundantsAction extends PlayerApplicationAction
{
  //{{{ CONSTRUCTOR

  /**
   * Constructs an AutoPruneRedundantsAction.
   *
   * @param playManager the PlayerManager instance associated with this action.
   */
  public AutoPruneRedundantsAction(PlayerManager playManager) {
    super(playManager, "auto_prune_redundants");
  }

  //}}}

  //{{{ PUBLIC METHODS

  //{{{ actionPerformed(ActionEvent ae)
  public void actionPerformed(ActionEvent ae) {
    try {
      // Toggle: the new setting is the inverse of the current auto prune state.
      boolean oldValue = playManager.stateManager.getState("auto_prune_redundants_state").getBooleanValue();
      boolean newValue = !oldValue;
      playManager.setAutoPruneRedundants(newValue);
    }
    catch (Exception e) {
      ErrorManager.logException(e);
    }
  }

  //}}}

}
