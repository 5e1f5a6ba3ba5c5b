package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/*
 * Class:   OpenKeyAction
 * Package: com.ixberex.lucid.player.application.actions
 *
 * DESCRIPTION: This action will allow the user to select a key file, and
 * passes it on to PlayerManager to load it.
 *
 */
public class OpenKeyAction extends PlayerApplicationAction
{
  //{{{ CONSTRUCTOR

  /**
   * Constructs an OpenKeyAction.
   *
   * @param playManager the PlayerManager instance associated with this action.
   */
  public OpenKeyAction(PlayerManager playManager) {
    super(playManager, "open_key");
  }

  //}}}

  //{{{ PUBLIC METHODS

  //{{{ actionPerformed(ActionEvent e)
  /**
   * The OpenKeyAction prompts the user for a key file to open, passes its URL
   * to the PlayerManager to load it, and records it as a recent key.
   */
  public void actionPerformed(ActionEvent e) {
    try {
      // Pop up a JFileChooser to get the filename.
      JFileChooser fileChooser = new JFileChooser();
      fileChooser.addChoosableFileFilter(new LucidKeyFileFilter(playManager));
      // Only files that match key extensions can be chosen; the all files option is removed.
      fileChooser.setAcceptAllFileFilterUsed(false);
      fileChooser.setDialogTitle(playManager.getLanguageString("open_key_description"));
      fileChooser.setCurrentDirectory(new File(playManager.getWorkingDirectory()));
      
      int retval = fileChooser.showOpenDialog(playManager.frameParent);
      // Cancel or a chooser error does nothing and sets no busy cursor.
      if (retval == JFileChooser.APPROVE_OPTION) {
        // Initiate a busy cursor.
        playManager.setMainVisible(true);

        File file = new File(fileChooser.getSelectedFile().getAbsolutePath());

        // Now construct a URL based on the filename, and perform the operation.
        playManager.openKey(file.toURL());

        // Remember the current directory.
        playManager.setWorkingDirectory(fileChooser.getCurrentDirectory().getAbsolutePath());

        // Set the name of the last key.
        playManager.setLastOpenedDocument(fileChooser.getSelectedFile().getAbsolutePath());
        playManager.addRecentDocument(fileChooser.getSelectedFile().getAbsolutePath());
      }
    }
    catch (Exception ex) {
      // Busy is cleared before the error dialog, so the dialog does not show a busy cursor.
      // Finally clears it again on every path.
      playManager.setMainVisible(false);
      ErrorManager.logException(ex);
      JOptionPane.showMessageDialog(playManager.frameParent,
                                    playManager.getLanguageString("open_key_error"),
                                    playManager.getLanguageString("open_key_error_title"),
                                    JOptionPane.ERROR_MESSAGE);
    }
    finally {
      playManager.setMainVisible(false);
    }
  }

  //}}}

}
