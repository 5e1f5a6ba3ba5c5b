package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/*
 * Class:   ExitAppAction
 * Package: com.ixberex.lucid.player.application.actions
 */
public class ExitAppAction extends PlayerApplicationAction
{
  //{{{ STATIC VARIABLES

  /** Logger for this class. */
  private static Logger logger = Logger.getLogger(ExitAppAction.class);

  //}}}

  //{{{ CONSTRUCTOR

  /**
   * Constructs an ExitAppAction.
   *
   * @param playManager the PlayerManager instance associated with this action.
   */
  public ExitAppAction(PlayerManager playManager) {
    super(playManager, "exit_application");
  }

  //}}}

  //{{{ PUBLIC METHODS

  //{{{ actionPerformed(ActionEvent e)
  public void actionPerformed(ActionEvent e) {
    try {
      // Find out if we're an application or an applet, to decide what to do.
      int playerType = playManager.getViewMode();
      // Player type 1 exits the JVM, type 2 leaves preview, and any other value only logs, so the
      // host container must close the player.
      if (playerType == 1) {
        // The application player simply exits.
        logger.info("actionPerformed(): exiting application player...");

        if (playManager.isStandaloneApplication()) {
          // Settings are saved before System.exit, because nothing runs after exit.
          // Disposing the main window first stores its bounds in them.
          playManager.frameParent.dispose();
          playManager.saveSettings();
        }

        // Run pending finalizers before exiting.
        System.runFinalization();

        System.exit(0);
      }
      else if (playerType == 2) {
        logger.info("actionPerformed(): exiting preview player...");

        // An open key is closed before leaving, unless this is a preview.
        if (!playManager.isKeyFixed()) {
          // Close any open key, if this is a full Lucid player.
          if (playManager.stateManager.getState("key_opened_state").getBooleanValue()) {
            playManager.closeKey();
          }
        }
        playManager.closePreview();
      }
      else {
        // Do not attempt to exit the player.  Tell the user to close
        // the container window.
        logger.info("actionPerformed(): exiting applet player...");
      }
    }
    catch (Exception ex) {
      ErrorManager.logException(ex);
      // After a failed exit the user is told with a dialog, and the player keeps running.
      JOptionPane.showMessageDialog(playManager.frameParent,
                                    playManager.getLanguageString("exit_application_error"),
                                    playManager.getLanguageString("exit_application_error_title"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  //}}}

}
