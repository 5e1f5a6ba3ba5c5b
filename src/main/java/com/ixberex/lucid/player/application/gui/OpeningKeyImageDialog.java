/*
 * Shows a key's opening image in a modal dialog owned by the parent frame, with a start/about
 * toolbar above an image viewer. The constructor builds the layout once, and displayImage turns
 * the path into a URL, loads the image, then sizes and centres the dialog over the frame. The
 * caller makes it visible afterwards.
 */
package com.ixberex.lucid.player.application.gui;

import com.ixberex.application.ErrorManager;
import com.ixberex.application.gui.ImageViewerPanel;
import com.ixberex.lucid.player.application.PlayerManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class OpeningKeyImageDialog extends JDialog
{
  // data members
  private PlayerManager playManager = null;
  private ImageViewerPanel imageViewerPanel = null;
  private JButton startKeyButton;
  private JButton aboutKeyButton;
  private JToolBar openKeyToolBar = null;
  private JPanel openKeyToolBarPanel = null;

  // constructor
  public OpeningKeyImageDialog(PlayerManager d)
  {
    super(d.frameParent);
    playManager = d;
    setModal(true);
    setResizable(true);
    initLayout();
  }

  // initLayout
  private void initLayout()
  {
    imageViewerPanel = new ImageViewerPanel();

    startKeyButton = new JButton();
    startKeyButton.setIcon(playManager.getLanguageIcon("start_key_button_icon"));
    startKeyButton.addActionListener
    (
      new ActionListener()
      { 
        public void actionPerformed(ActionEvent e)
        { 
          // Disposing closes the dialog and ends the modal block in the caller's setVisible call.
          OpeningKeyImageDialog.this.dispose();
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

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(openKeyToolBarPanel, BorderLayout.NORTH);
    // The toolbar sits in NORTH and the image in CENTER, so a resize only grows the image area.
    getContentPane().add(imageViewerPanel, BorderLayout.CENTER);
  }

  // method: displayImage
  public void displayImage(String keyFilePath)
  {
    try
    {
      // The path must be a full URL such as "file:/keys/open.png"; a bare path with no scheme
      // throws here.
      URL url = new URL(keyFilePath);
      imageViewerPanel.displayImage(url);
      pack();
      setSize(playManager.frameParent.getSize());
      setLocationRelativeTo(playManager.frameParent);
    }
    catch (Exception e)
    {
      // On any failure the dialog is neither packed nor sized, so a later setVisible shows it at
      // its default size.
      ErrorManager.logException(e);
    }
  }
}
