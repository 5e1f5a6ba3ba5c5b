/*
 * Shows a key's opening HTML page in a modal dialog, using a browser panel with its address bar
 * hidden and a two-button toolbar embedded in it. The constructor builds the layout before
 * applying modality, the close operation and the minimum size. A caller then passes a path to
 * displayHtml, which loads the page and sizes and centres the dialog over the parent frame; making
 * the dialog visible afterwards is left to the caller.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.application.gui.SmartJDialogChild;
import com.ixberex.lucid.application.gui.WebBrowserPanel;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class OpeningKeyHtmlDialog extends SmartJDialogChild
{
  // data members
  private PlayerManager playManager;
  private WebBrowserPanel webBrowserPanel;
  private JButton startKeyButton;
  private JButton aboutKeyButton;
  private JToolBar openKeyToolBar = null;
  private JPanel openKeyToolBarPanel = null;

  // constructor
  public OpeningKeyHtmlDialog(PlayerManager d)
  {
    super(d, d.frameParent, 600, 400);
    playManager = d;
    initLayout();
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setMinimumSize(300, 200);
    // Because the dialog is modal, the caller's setVisible(true) blocks until the dialog closes.
    setModal(true);
    setResizable(true);
  }

  // method: initLayout
  private void initLayout()
  {
    startKeyButton = new JButton();
    startKeyButton.setIcon(playManager.getLanguageIcon("start_key_button_icon"));
    startKeyButton.addActionListener
    (
      new ActionListener()
      { 
        public void actionPerformed(ActionEvent e)
        { 
          // Sending WINDOW_CLOSING, rather than calling dispose directly, goes through the normal
          // close path, so the DISPOSE_ON_CLOSE setting and any window listeners apply.
          OpeningKeyHtmlDialog.this.dispatchEvent(new WindowEvent(OpeningKeyHtmlDialog.this, WindowEvent.WINDOW_CLOSING));
        } 
      }
    );

    aboutKeyButton = new JButton();
    aboutKeyButton.setIcon(playManager.getLanguageIcon("about_key_button_icon"));
    aboutKeyButton.addActionListener(playManager.actionManager.getAction("about_key"));

    openKeyToolBar = new JToolBar();
    openKeyToolBar.setFloatable(false);
    openKeyToolBar.add(startKeyButton);
    openKeyToolBar.add(aboutKeyButton);

    openKeyToolBarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    openKeyToolBarPanel.add(openKeyToolBar);

    webBrowserPanel = new WebBrowserPanel(playManager, false);
    webBrowserPanel.setAddressBarVisible(false);
    webBrowserPanel.setMinimumSize(new Dimension(300, 100));
    webBrowserPanel.setPreferredSize(new Dimension(600, 300));
    // The toolbar is placed inside the browser panel's own accessory area, so only the browser
    // panel is added to the content pane.
    webBrowserPanel.addAccessoryToolBar(openKeyToolBar);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(webBrowserPanel, BorderLayout.CENTER);
  }

  public void displayHtml(String keyFilePath)
  {
    webBrowserPanel.displayURL(keyFilePath);
    pack();
    // pack lays out the children first, then this size overrides the packed size: with a 1024x768
    // frame, the dialog becomes 1024x768, not the 600x300 preferred size.
    setSize(playManager.frameParent.getSize());
    setLocationRelativeTo(playManager.frameParent);
  }
}
