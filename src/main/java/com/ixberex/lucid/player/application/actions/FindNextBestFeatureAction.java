package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.application.context.AppState;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

/*
 * Class:   FindNextBestFeatureAction
 * Package: com.ixberex.lucid.player.application.actions
 */
public class FindNextBestFeatureAction extends PlayerApplicationAction
{
  //{{{ MEMBER VARIABLES

  /** Used to indicate whether find best mode has been enabled or disabled. */
  private boolean findBestMode;

  /** Used to indicate whether find best mode has been activated or not. */
  private boolean bestModeActivated;

  /** Used to indicate whether find next best feature is enabled or disabled. */
  private boolean findNextBestFeature;

  //}}}

  //{{{ CONSTRUCTOR

  /**
   * Constructs an FindNextBestFeatureAction.
   *
   * @param playManager the PlayerManager instance associated with this action.
   */
  public FindNextBestFeatureAction(PlayerManager playManager) {
    super(playManager, "find_next_best");
    playManager.stateManager.addListener("find_best_mode_state", this);
    playManager.stateManager.addListener("find_best_activated_state", this);
    playManager.stateManager.addListener("find_next_best_feature", this);
  }

  //}}}

  //{{{ PUBLIC METHODS

  //{{{ actionPerformed(ActionEvent ae)
  public void actionPerformed(ActionEvent ae) {
    try {
      playManager.findNextBestFeature();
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
    // Each flag keeps the last value of its own state, since one notification carries only one
    // state.
    if (state.isStateNamed("find_best_mode_state")) {
      findBestMode = state.getBooleanValue();
    }
    else if (state.isStateNamed("find_best_activated_state")) {
      bestModeActivated = state.getBooleanValue();
    }
    else if (state.isStateNamed("find_next_best_feature")) {
      findNextBestFeature = state.getBooleanValue();
    }
    // Enabled only when all three flags are true. They start false, so every state must have been
    // reported enabled at least once.
    setEnabled(findBestMode && bestModeActivated && findNextBestFeature);
  }

  //}}}

}
