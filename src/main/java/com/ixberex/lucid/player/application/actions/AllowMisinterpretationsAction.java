/*
 * Flips the allow-misinterpretations setting: it reads the stored state, hands its opposite to the
 * PlayerManager, then refreshes the entity views and titles.
 */
package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

/*
 * Class:   AllowMisinterpretationsAction
 * Package: com.ixberex.lucid.player.application.actions
 */
public class AllowMisinterpretationsAction extends PlayerApplicationAction
{
  //{{{ CONSTRUCTOR

  /**
   * Constructs an AllowMisinterpretationsAction.
   *
   * @param playManager the PlayerManager instance associated with this action.
   */
  public AllowMisinterpretationsAction(PlayerManager playManager) {
    super(playManager, "allow_misinterpretations");
  }

  //}}}

  //{{{ PUBLIC METHODS

  //{{{ actionPerformed(ActionEvent ae)
  public void actionPerformed(ActionEvent ae) {
    try {
      // The new value comes from the shared state, not a field here, so true yields false and
      // false yields true.
      boolean oldValue = playManager.stateManager.getState("allow_misinterpretations_state").getBooleanValue();
      boolean newValue = !oldValue;
      playManager.setAllowMisinterpretations(newValue);
      playManager.refreshEntityViews();
      playManager.updateEntityTitles();
    }
    catch (Exception e) {
      // Errors are logged, not rethrown; a failed refresh leaves the setting already changed.
      ErrorManager.logException(e);
    }
  }

  //}}}

}
