package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.ErrorManager;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/*
 * Class:   OpenRecentKeyAction
 * Package: com.ixberex.lucid.player.application.actions
 */
public class OpenRecentKeyAction extends AbstractAction
{
  //{{{ STATIC VARIABLES
  
  private static final String ELLIPSIS = File.separator + "...";
  
  //}}}
  
  //{{{ MEMBER VARIABLES
  /** The key file path. */
  private String keyFilename = null;

  /** The PlayerManager instance associated with this action. */
  private PlayerManager playManager = null;

  //}}}

  //{{{ CONSTRUCTORS

  /**
   * Constructs an OpenRecentKeyAction for a recently opened key.
   *
   * @param playManager the PlayerManager instance associated with this action.
   * @param keyFilename the key file path.
   * @param keyIndex the index of this menu item in relation to the file history.
   */
  public OpenRecentKeyAction(PlayerManager playManager, String keyFilename, int keyIndex) {
    this.playManager = playManager;
    this.keyFilename = keyFilename;
    configure(keyFilename, keyIndex);
  }

  //}}}

  //{{{ PUBLIC METHODS

  //{{{ configure(String keyFilename, int keyIndex)
  /**
   * Configures this action as a key menu item.
   * @param keyFilename the filepath.
   * @param keyIndex the index of this menu item in relation to the file history.
   */
  private void configure(String keyFilename, int keyIndex) {
    // Only the menu label is shortened; the tooltip keeps the full path.
    putValue(NAME, shortenName(keyFilename));
    putValue(SHORT_DESCRIPTION, keyFilename);
    putValue(SMALL_ICON, playManager.getLanguageIcon("open_recent_key_icon"));
    // The index is used directly as a digit, so it gives a valid Control shortcut and mnemonic
    // only for 0 to 9.
    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control " + Integer.toString(keyIndex)));
    putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_0 + keyIndex));
  }

  //}}}

  //{{{ shortenName(String longName)
  /**
   * Shorten a file name that is too long, so it can be displayed as a menu item.
   * @param longName the long file path.
   * @return the shortened file path.
   */
  private String shortenName(String longName) {
    String shortName = longName;
    // Names under 40 characters are returned unchanged; results aim to stay under 40 characters.
    if (longName.length() < 40) {
      // The file name is already short enough to be displayed here.
      return longName;
    }

    // The file name is very long, likely spanning several directories.
    // Remove some, and replace them with ellipses.
    int firstSepIndex = longName.indexOf(File.separator);

    // We need at least 2 path separators.  If we only have one, then we are
    // already as short as possible.
    int nextSepIndex = longName.indexOf(File.separator, firstSepIndex + 1);
    // Grows the removed span one directory at a time, from just after the first separator, until
    // the name with ELLIPSIS fits under 40.
    while (nextSepIndex != -1) {
      int delta = nextSepIndex - firstSepIndex;
      // For example, a 50 character name with a 15 character span and a 4 character ELLIPSIS gives
      // 50 - 15 + 4 = 39, which fits.
      int newLen = longName.length() - delta + ELLIPSIS.length();
      if (newLen < 40) {
        shortName = longName.substring(0, firstSepIndex) + ELLIPSIS + longName.substring(nextSepIndex);
        break;
      }
      // Shorten the name by one more level, and try again...
      nextSepIndex = longName.indexOf(File.separator, nextSepIndex + 1);
    }

    // If we were unable to sufficiently shorten the name by removing directory
    // names, we need to start chopping it from the end.
    if (shortName == longName) {
      shortName = shortName.subSequence(0, firstSepIndex) + ELLIPSIS +
                  shortName.substring(shortName.lastIndexOf(File.separator));
      // Keeps the first 37 characters and adds "...", giving exactly 40 characters.
      shortName = shortName.substring(0, 37) + "...";
    }

    return shortName;
  }

  //}}}

  //{{{ actionPerformed(ActionEvent ae)
  /**
   * Method that implements the actionPerformed interface.
   * This opens the recent key file, if it still exists.
   **/
  public void actionPerformed(ActionEvent ae) {
    try {
      File keyFile = new File(keyFilename);
      // A stale history entry is reported to the user and not loaded, and it stays in the recent
      // list.
      if (!keyFile.exists()) {
        JOptionPane.showMessageDialog(playManager.frameParent,
                                      playManager.getLanguageString("open_recent_key_not_found"),
                                      playManager.getLanguageString("open_recent_key_error_title"),
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      // Initiate a busy cursor.
      playManager.setMainVisible(true);

      // Now construct a URL based on the filename, and perform the operation.
      playManager.openKey(keyFile.toURL());

      // Set the name of the last key.
      playManager.setLastOpenedDocument(keyFile.getAbsolutePath());
      playManager.addRecentDocument(keyFile.getAbsolutePath());
    }
    catch (Exception ex) {
      // Busy is cleared before the error dialog, and finally clears it again on every path,
      // including the early return.
      playManager.setMainVisible(false);
      ErrorManager.logException(ex);
      JOptionPane.showMessageDialog(playManager.frameParent,
                                    playManager.getLanguageString("open_recent_key_error"),
                                    playManager.getLanguageString("open_recent_key_error_title"),
                                    JOptionPane.ERROR_MESSAGE);
    }
    finally {
      playManager.setMainVisible(false);
    }
  }

  //}}}

}
