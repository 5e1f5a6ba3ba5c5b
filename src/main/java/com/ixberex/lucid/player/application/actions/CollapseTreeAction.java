package com.ixberex.lucid.player.application.actions;

import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

/*
 * Class:   CollapseTreeAction
 * Package: com.ixberex.lucid.player.application.actions
 */
public class CollapseTreeAction extends PlayerApplicationAction
{
  //{{{ CONSTRUCTOR

  /**
   * Constructs an CollapseTreeAction.
   *
   * @param playManager the PlayerManager instance associated with this action.
   */
  public CollapseTreeAction(PlayerManager playManager) {
    super(playManager, "collapse_selected_tree");
  }

  //}}}

  //{{{ PUBLIC METHODS

  //{{{ actionPerformed(ActionEvent ae)
  public void actionPerformed(ActionEvent ae) {
    try {
      // Busy is cleared in finally, so the busy cursor is reset even if the collapse throws. A
      // null tree is skipped without error.
      playManager.setMainVisible(true);
      if (playManager.activeTree != null) {
        playManager.activeTree.collapseAll();
      }
    }
    finally {
      playManager.setMainVisible(false);
    }
  }

  //}}}

}
