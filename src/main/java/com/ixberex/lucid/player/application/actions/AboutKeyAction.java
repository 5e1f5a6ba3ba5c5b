package com.ixberex.lucid.player.application.actions;

import com.ixberex.application.context.AppState;
import com.ixberex.lucid.core.util.StringUtils;
import com.ixberex.lucid.player.application.PlayerManager;
import com.ixberex.lucid.player.application.gui.AboutKeyDialog;

import java.awt.event.ActionEvent;

/*
 * Class:   AboutKeyAction
 * Package: com.ixberex.lucid.player.application.actions
 */
public class AboutKeyAction extends PlayerApplicationAction
{
  //{{{ CONSTRUCTOR

  /**
   * Constructs an AboutKeyAction.
   *
   * @param playManager the PlayerManager instance associated with this action.
   */
  public AboutKeyAction(PlayerManager playManager) {
    super(playManager, "about_key");
    playManager.stateManager.addListener("key_opened_state", this);
  }

  //}}}

  //{{{ PUBLIC METHODS

  //{{{ actionPerformed(ActionEvent e)
  public void actionPerformed(ActionEvent e) {
    // When the about HTML property holds non-blank text, the file is opened as a URL; the
    // dialog appears otherwise.
    Object keyAboutHtml = playManager.playerKey.properties.get("compile_key_about_html_file");
    if (hasAboutHtml()) {
      String filenameOnly = keyAboutHtml.toString();
      String keyAboutHtmlFile = playManager.playerKey.resolvePath(filenameOnly);
      playManager.loadKey(keyAboutHtmlFile, true);
    }
    else {
      // Pop up the AboutKeyDialog to show key info:
      AboutKeyDialog dialog = new AboutKeyDialog(playManager);
      dialog.setVisible(true);
    }
  }

  //}}}

  //{{{ receiveAppStateNotification(AppState state)
  /**
   * Handle key opened/closed notifications.<br/>
   * This will enable or disable the action depending on whether the key has
   * an about HTML file or any key information.
   *
   * @param state the AppState that has been toggled.
   */
  public void receiveAppStateNotification(AppState state) {
    if (state.isStateNamed("key_opened_state")) {
      // The action stays disabled while no key is open, and also when the open key has neither an
      // about file with text nor any title, description or authors text.
      setEnabled(state.getBooleanValue() && (hasAboutHtml() || hasKeyInfo()));
    }
  }

  //}}}

  //{{{ PRIVATE METHODS

  //{{{ hasAboutHtml()
  /**
   * Checks to see if the key about HTML file has been set.
   *
   * @return true if the key about HTML file has been set; false otherwise.
   */
  private boolean hasAboutHtml() {
    Object keyBackgroundHtml = playManager.playerKey.properties.get("compile_key_about_html_file");
    return (keyBackgroundHtml != null && StringUtils.isNotBlank(keyBackgroundHtml.toString()));
  }

  //}}}

  //{{{ hasKeyInfo()
  /**
   * Checks to see if any of the key information fields are filled out.
   *
   * @return true if any information supplied with the key exists; false otherwise.
   */
  private boolean hasKeyInfo() {
    Object title = playManager.playerKey.properties.get("key_title");
    Object description = playManager.playerKey.properties.get("key_description");
    Object authors = playManager.playerKey.properties.get("key_authors");

    // A property that is present but holds only blank text counts as missing.
    return (title != null && StringUtils.isNotBlank(title.toString())) ||
           (description != null && StringUtils.isNotBlank(description.toString())) ||
           (authors != null && StringUtils.isNotBlank(authors.toString()));
  }

  //}}}

  //}}}

}
