package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.application.gui.BrowserLauncher;
import com.ixberex.lucid.application.gui.WebBrowserDialog;
import com.ixberex.lucid.player.application.AppletPlayerManager;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/*
 * Class:   HelpAction
 * Package: com.ixberex.lucid.player.application.actions
 */
public class HelpAction extends PlayerApplicationAction
{
  //{{{ STATIC VARIABLES

  /** Logger for this class. */
  private static Logger logger = Logger.getLogger(HelpAction.class);

  //}}}

//{{{ CONSTRUCTORS

  /**
   * Constructs an HelpAction with a unique identifier.
   *
   * @param playManager the PlayerManager instance associated with this action.
   */
  public HelpAction(PlayerManager playManager) {
    super(playManager, "help");
  }

  //}}}

  //{{{ PUBLIC METHODS

  //{{{ actionPerformed(ActionEvent ae)
  /**
   * Method that implements the actionPerformed interface.
   * This shows the player help HTML file in a web browser.
   **/
  public void actionPerformed(ActionEvent ae) {
    try {
      String helpBaseFolder    = playManager.getStringAppSetting("help_folder");
      String playerHelpFolder  = playManager.getStringAppSetting("player_help_folder");
      String relativeHelpPath  = playManager.getStringAppSetting("help_filename");

      // The application build looks for the help file on disk using platform separators; any other
      // player type builds a "/" URL under the applet base.
      if (playManager.isStandaloneApplication()) {
        String helpPath = helpBaseFolder + File.separatorChar +
                          playerHelpFolder + File.separatorChar +
                          relativeHelpPath;
        String jarFileName = playManager.getStringAppSetting("app_jar_file");
        // A null or missing file ends in the error dialog below, not in an exception.
        File helpFile = PlayerManager.findFile(helpPath, jarFileName);
        if (helpFile != null && helpFile.exists()) {
          // Make sure we have a web browser, one way or another.
          // Check to see if we're running as an application.
          if (playManager.isStandaloneApplication() && playManager.hasInternalBrowser()) {
            // Launch an internal HTML thing.
            WebBrowserDialog dialog = new WebBrowserDialog(playManager);
            dialog.displayURL("file:" + helpFile.getAbsolutePath());
          }
          else {
            BrowserLauncher.openUrl("file:" + helpFile.getAbsolutePath());
          }
        }
        else {
          JOptionPane.showMessageDialog(playManager.frameParent,
                                        playManager.getLanguageString("help_file_not_found_error"),
                                        playManager.getLanguageString("help_file_not_found_error_title"),
                                        JOptionPane.ERROR_MESSAGE);
        }
      }
      else {
        // A non-application player that is not an AppletPlayerManager shows no help at all.
        if (playManager instanceof AppletPlayerManager) {
          AppletPlayerManager appletPlayManager = (AppletPlayerManager)playManager;
          // The player help folder is used only on the application path, not in this applet URL.
          String helpPath = helpBaseFolder + "/" + relativeHelpPath;
          String urlPrefix = appletPlayManager.getCodeBaseUrl() +
                             playManager.getStringAppSetting("applet_folder") + "/";
          String url = urlPrefix + helpPath;
          appletPlayManager.loadKey(url, false);
        }
      }
    }
    catch (IOException e) {
      ErrorManager.logException(e);
    }
  }

  //}}}

}
