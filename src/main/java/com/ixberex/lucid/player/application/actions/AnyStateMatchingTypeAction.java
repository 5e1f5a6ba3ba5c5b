package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

/*
 * Class:   AnyStateMatchingTypeAction
 * Package: com.ixberex.lucid.player.application.actions
 */
public class AnyStateMatchingTypeAction extends PlayerApplicationAction
{
  //{{{ CONSTRUCTOR

  /**
   * Constructs an AnyStateMatchingTypeAction.
   *
   * @param playManager the PlayerManager instance associated with this action.
   */
  public AnyStateMatchingTypeAction(PlayerManager playManager) {
    super(playManager, "any_state_matching_type");
  }

  //}}}

  //{{{ PUBLIC METHODS

  //{{{ actionPerformed(ActionEvent ae)
  public void actionPerformed(ActionEvent ae) {
    try {
      // Same toggle as AllStatesMatchingTypeAction but inverted: enabling "any" selects match mode
      // 0, disabling selects 1.
      boolean oldValue = playManager.stateManager.getState("any_state_matching_type_state").getBooleanValue();
      boolean newValue = !oldValue;
      playManager.changeMatchingType(newValue ? 0 : 1);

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
