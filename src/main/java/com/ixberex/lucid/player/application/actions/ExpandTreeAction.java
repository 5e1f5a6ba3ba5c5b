package com.ixberex.lucid.player.application.actions;

import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

/*
 * Class:   ExpandTreeAction
 * Package: com.ixberex.lucid.player.application.actions
 */
public class ExpandTreeAction extends PlayerApplicationAction
{
  //{{{ CONSTRUCTOR

  /**
   * Constructs an ExpandTreeAction.
   *
   * @param playManager the PlayerManager instance associated with this action.
   */
  public ExpandTreeAction(PlayerManager playManager) {
    super(playManager, "expand_selected_tree");
  }

  //}}}

  //{{{ PUBLIC METHODS

  //{{{ actionPerformed(ActionEvent ae)
  public void actionPerformed(ActionEvent ae) {
    try {
      // Busy is cleared in finally, so the busy cursor is reset even if the expand throws. A null
      // tree is skipped without error.
      playManager.setMainVisible(true);
      if (playManager.activeTree != null) {
        playManager.activeTree.expandAll();
      }
    }
    finally {
      playManager.setMainVisible(false);
    }
  }

  //}}}

}
