/*
 * Shows an image in a panel, either fitted and centred by the panel's own paint code or, in scroll
 * mode, at full size in a JScrollPane. displayImage loads the image and, outside scroll mode,
 * records its original size and height-to-width aspect. paint compares that aspect with the
 * panel's to choose the scale. useScrollPane must be set before displayImage runs, because it
 * picks the branch there and scroll mode also needs the scroller that the constructor creates.
 */
package com.ixberex.application.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ImageViewerPanel extends JPanel {

  private Image image;
  private ImageIcon displayImage;
  /**
   * Custom drawing happens only when this is true, so an empty panel paints just as a plain JPanel
   * would.
   */
  private boolean imageIsValid;
  private boolean useScrollPane;

  private float imageAspect, panelAspect;
  private int imageHeight, imageWidth,
              orgImageHeight, orgImageWidth,
              panelHeight, panelWidth,
              xPos, yPos;

  private JScrollPane scroller;

  public ImageViewerPanel() {
    imageIsValid = false;
    useScrollPane = false;
  }

  /**
   * useScrollPane still has its default false during this call, so the image is loaded for direct
   * painting.
   */
  public ImageViewerPanel(URL pathToImage) {
    displayImage(pathToImage);
    useScrollPane = false;
  }

  public ImageViewerPanel(URL pathToImage, boolean scrollPaneCheck) {

    useScrollPane = scrollPaneCheck;

    // The scroller exists only in scroll mode, and the scroll branch of displayImage relies on it.
    if(useScrollPane) {
      setLayout(new BorderLayout());
      scroller = new JScrollPane();
      add(scroller, BorderLayout.CENTER);
    }

    displayImage(pathToImage);
  }
  public void displayImage(URL pathToFile) {
    // A null URL marks the image invalid before throwing, so paint stops drawing the old image.
    if (pathToFile == null) {
      imageIsValid = false;
      throw new IllegalArgumentException("Cannot display a null URL");
    }

    if(!useScrollPane) {
      displayImage = new ImageIcon(pathToFile);
      image = displayImage.getImage();
      imageWidth = displayImage.getIconWidth();
      imageHeight = displayImage.getIconHeight();
      orgImageWidth = imageWidth;
      orgImageHeight = imageHeight;

      // A 200-wide, 300-high image gives an aspect of 1.5.
      imageAspect = (float)imageHeight/(float)imageWidth;

      imageIsValid = true;

      repaint();
    }
    else {
      displayImage = new ImageIcon(pathToFile);
      // Replaces earlier content. The size fields are not set in this branch, so getImageSize
      // reports 0x0 in scroll mode.
      scroller.getViewport().removeAll();
      scroller.getViewport().add(new JLabel(displayImage));
      repaint();
    }
  }

  public Dimension getImageSize() {
    return new Dimension(orgImageWidth, orgImageHeight);
  }

  public void paint(Graphics g) {
    if(imageIsValid && !useScrollPane) {
      panelWidth = getWidth();
      panelHeight = getHeight();

      panelAspect = (float)panelHeight/(float)panelWidth;

      // The original size is used only when the panel is larger in both dimensions. Otherwise a -1
      // keeps proportions while fitting the width or height. For example, a 400x200 image (aspect
      // 0.5) in a 300x300 panel (aspect 1) scales to 300x150 and is drawn at y=75.
      if(panelWidth > orgImageWidth && panelHeight > orgImageHeight)
        displayImage.setImage(image);
      else if (panelAspect > imageAspect)
        displayImage.setImage(image.getScaledInstance(panelWidth, -1, Image.SCALE_FAST));
      else
        displayImage.setImage(image.getScaledInstance(-1, panelHeight, Image.SCALE_FAST));

      imageWidth = displayImage.getIconWidth();
      imageHeight = displayImage.getIconHeight();

      xPos = (int)(((panelWidth/2f) - (imageWidth/2f)));
      yPos = (int)(((panelHeight/2f) - (imageHeight/2f)));

      // The panel is painted first so the image is drawn on top of its background.
      super.paint(g);

      g.drawImage(displayImage.getImage(), xPos, yPos, displayImage.getImageObserver());
    }
    else {
      super.paint(g);
    }
  }



}
