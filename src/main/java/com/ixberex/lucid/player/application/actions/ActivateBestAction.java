package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.application.context.AppState;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/*
 * Class:   ActivateBestAction
 * Package: com.ixberex.lucid.player.application.actions
 */
public class ActivateBestAction extends PlayerApplicationAction
{
  //{{{ CONSTRUCTOR

  /**
   * Constructs an ActivateBestAction.
   *
   * @param playManager the PlayerManager instance associated with this action.
   */
  public ActivateBestAction(PlayerManager playManager) {
    super(playManager, "activate_best");
    playManager.stateManager.addListener("key_opened_state", this);
    playManager.stateManager.addListener("find_best_mode_state", this);
    playManager.stateManager.addListener("sort_best_mode_state", this);
  }

  //}}}

  //{{{ PUBLIC METHODS

  //{{{ actionPerformed(ActionEvent ae)
  public void actionPerformed(ActionEvent ae) {
    try {
      // Any exception from activateBest is reported and not rethrown, so the action stays usable.
      playManager.activateFindBest();
    }
    catch (Exception e) {
      ErrorManager.logException(e);
    }
  }

  //}}}

  //{{{ receiveAppStateNotification(AppState state)
  /**
   * Enable or disable the menu item, depending on state notification.
   *
   * @param state the AppState that has been toggled.
   */
  public void receiveAppStateNotification(AppState state) {
    if (state.isStateNamed("key_opened_state")) {
      // Only the key opened state decides whether the action is enabled; the two mode states
      // change only its label and tooltip.
      setEnabled(state.getBooleanValue());
    }
    else if (state.isStateNamed("find_best_mode_state")) {
      // The label changes only when a mode becomes enabled, so turning a mode off leaves the text
      // of the last enabled mode in place.
      if (state.getBooleanValue()) {
        String name = playManager.getLanguageString("activate_find_best_name");
        String description = playManager.getLanguageString("activate_find_best_description");
        putValue(AbstractAction.NAME, name);
        putValue(AbstractAction.SHORT_DESCRIPTION, description);
      }
    }
    else if (state.isStateNamed("sort_best_mode_state")) {
      if (state.getBooleanValue()) {
        String name = playManager.getLanguageString("activate_sort_best_name");
        String description = playManager.getLanguageString("activate_sort_best_description");
        putValue(AbstractAction.NAME, name);
        putValue(AbstractAction.SHORT_DESCRIPTION, description);
      }
    }
  }

  //}}}

  //{{{ receiveLocaleChangeNotification()
  /**
   * Relabel in the new language, putting back the label of the best mode in force.
   */
  public void receiveLocaleChangeNotification() {
    super.receiveLocaleChangeNotification();
    receiveAppStateNotification(playManager.stateManager.getState("find_best_mode_state"));
    receiveAppStateNotification(playManager.stateManager.getState("sort_best_mode_state"));
  }

  //}}}

}
