package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

/*
 * Class:   FindBestModeAction
 * Package: com.ixberex.lucid.player.application.actions
 */
public class FindBestModeAction extends PlayerApplicationAction
{
  //{{{ CONSTRUCTOR

  /**
   * Constructs an FindBestModeAction.
   *
   * @param playManager the PlayerManager instance associated with this action.
   */
  public FindBestModeAction(PlayerManager playManager) {
    super(playManager, "find_best_mode");
  }

  //}}}

  //{{{ PUBLIC METHODS

  //{{{ actionPerformed(ActionEvent ae)
  public void actionPerformed(ActionEvent ae) {
    try {
      // Toggle with inverted encoding: turning the mode on passes 0, turning it off passes 1.
      boolean oldValue = playManager.stateManager.getState("find_best_mode_state").getBooleanValue();
      boolean newValue = !oldValue;
      playManager.setFindBestMode(newValue ? 0 : 1);
    }
    catch (Exception e) {
      ErrorManager.logException(e);
    }
  }

  //}}}

}
