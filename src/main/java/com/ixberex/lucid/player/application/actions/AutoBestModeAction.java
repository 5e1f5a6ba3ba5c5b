package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.application.context.AppState;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

/*
 * Class:   AutoBestModeAction
 * Package: com.ixberex.lucid.player.application.actions
 */
public class AutoBestModeAction extends PlayerApplicationAction
{
  //{{{ MEMBER VARIABLES

  /** Used to indicate whether find best mode has been enabled or disabled. */
  private boolean findBestEnabled;

  /** Used to indicate whether sort best mode has been enabled or disabled. */
  private boolean sortBestEnabled;

  //}}}

  //{{{ CONSTRUCTOR

  /**
   * Constructs an AutoBestModeAction.
   *
   * @param playManager the PlayerManager instance associated with this action.
   */
  public AutoBestModeAction(PlayerManager playManager) {
    super(playManager, "auto_best_mode");
    playManager.stateManager.addListener("find_best_mode_state", this);
    playManager.stateManager.addListener("sort_best_mode_state", this);
  }

  //}}}

  //{{{ PUBLIC METHODS

  //{{{ actionPerformed(ActionEvent ae)
  public void actionPerformed(ActionEvent ae) {
    try {
      // Toggle: the new setting is the inverse of the current auto best mode state.
      boolean oldValue = playManager.stateManager.getState("auto_best_mode_state").getBooleanValue();
      boolean newValue = !oldValue;
      playManager.setAutoBestMode(newValue);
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
    if (state.isStateNamed("find_best_mode_state")) {
      // Each flag remembers the last notification for its own state, because a single notification
      // reports only one of them.
      findBestEnabled = state.getBooleanValue();
    }
    else if (state.isStateNamed("sort_best_mode_state")) {
      sortBestEnabled = state.getBooleanValue();
    }
    // Enabled while either find best or sort best mode is on. Both flags start false, so the
    // action stays disabled until a notification turns one on.
    setEnabled(findBestEnabled || sortBestEnabled);
  }

  //}}}

}
