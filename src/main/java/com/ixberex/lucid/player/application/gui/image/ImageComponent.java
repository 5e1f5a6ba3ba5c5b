/*
 * Anything that shows an image passed to it by ImageLoader.
 */
package com.ixberex.lucid.player.application.gui.image;

import java.awt.image.BufferedImage;

public interface ImageComponent 
{
    public void setImage(BufferedImage image);
}
