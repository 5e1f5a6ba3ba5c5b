package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

/*
 * Class:   AllStatesMatchingTypeAction
 * Package: com.ixberex.lucid.player.application.actions
 */
public class AllStatesMatchingTypeAction extends PlayerApplicationAction
{
  //{{{ CONSTRUCTOR

  /**
   * Constructs an AllStatesMatchingTypeAction.
   *
   * @param playManager the PlayerManager instance associated with this action.
   */
  public AllStatesMatchingTypeAction(PlayerManager playManager) {
    super(playManager, "all_states_matching_type");
  }

  //}}}

  //{{{ PUBLIC METHODS

  //{{{ actionPerformed(ActionEvent ae)
  public void actionPerformed(ActionEvent ae) {
    try {
      // Flips the current match type state; true maps to match mode 1 here, while
      // AnyStateMatchingTypeAction maps true to 0.
      boolean oldValue = playManager.stateManager.getState("all_states_matching_type_state").getBooleanValue();
      boolean newValue = !oldValue;
      playManager.changeMatchingType(newValue ? 1 : 0);

      // Refresh the node and object filters and the view.
      playManager.refreshEntityViews();
      playManager.updateEntityTitles();
    }
    catch (Exception e) {
      ErrorManager.logException(e);
    }
  }

  //}}}

}
