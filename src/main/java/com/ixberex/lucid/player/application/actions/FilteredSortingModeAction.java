package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/*
 * Class:   FilteredSortingModeAction
 * Package: com.ixberex.lucid.player.application.actions
 */
public class FilteredSortingModeAction extends PlayerApplicationAction
{
  //{{{ STATIC VARIABLES

  /** Logger for this class. */
  private static Logger logger = Logger.getLogger(FilteredSortingModeAction.class);

  //}}}

  //{{{ CONSTRUCTOR

  /**
   * Constructs an FilteredSortingModeAction.
   *
   * @param playManager the PlayerManager instance associated with this action.
   */
  public FilteredSortingModeAction(PlayerManager playManager) {
    super(playManager, "filtered_sorting_mode");
  }

  //}}}

  //{{{ PUBLIC METHODS

  //{{{ actionPerformed(ActionEvent ae)
  public void actionPerformed(final ActionEvent ae) {
    logger.debug("actionPerformed(): ae: " + ae.toString());
    try {
      // The new value is read now, on the event thread; the mode change and refresh are deferred
      // with invokeLater, so they run after this event has finished.
      boolean oldValue = playManager.stateManager.getState("filtered_sorting_mode_state").getBooleanValue();
      final boolean newValue = !oldValue;

      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          // Enabling filtered sorting selects sorting mode 0, disabling it selects 1.
          playManager.setSortingMode(newValue ? 0 : 1);

          // Refresh the node and object filters and the view.
          playManager.refreshEntityViews();
          playManager.updateEntityTitles();
        }
      });
    }
    catch (Exception e) {
      ErrorManager.logException(e);
    }
  }

  //}}}

}
