package com.ixberex.lucid.application.gui;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Static image utilities class
 *
 */
public class ImageUtils {
    private static Logger logger = Logger.getLogger(ImageUtils.class);
    
    /**
     * Get an image (using ImageIO) from a URL
     * 
     * @param imageURL URL of image to read
     * @return the image read, or null if it could not be read
     */
    @SuppressWarnings("all")
	public static BufferedImage readImage(URL imageURL) {
    	// Stays null when the read throws an IOException, so callers must check for null.
    	BufferedImage image = null;
        try {
            // ImageIO returns null rather than throwing when no installed reader understands the
            // data.
            image = ImageIO.read(imageURL);
        } catch (IOException ex) {
        	ex.printStackTrace();
            logger.error("readImage(): IOException: " + ex.toString());
        }
        return image;
    }

    
    /**
     * This method scales the passed in image to a new image, where the new image
     * is either the passed in width and height, or a scaled version of the passed in image
     * where the maximum of the width or height of the new scaled image is the max width or max height,
     * passed in and the minimum of the widht or height of the new scaled image is scaled to keep the
     * scaled image's aspect ratio as close as possible to the aspect ratio of the original image.
     * <p>
     * If the image being scaled does not exceed the restricted dimensions, the
     * image passed in is returned rather than a copy.
     * 
     * @param imageToScale image to be scaled
     * @param scaledImageMaxWidth maximum width of the scaled image, -1 means no max restriction
     * @param scaledImageMaxHeight maximum height of the scaled image, -1 means no max restriction
     * @return the image that results from scaling, or the passed in image if no scaling was needed
     */
    public static BufferedImage scaleImage(BufferedImage imageToScale, int scaledImageMaxWidth, int scaledImageMaxHeight) {
    	int width = imageToScale.getWidth();
        int height = imageToScale.getHeight();
        
        //check if scaling is needed
        if ((scaledImageMaxWidth != -1 && width > scaledImageMaxWidth) || (scaledImageMaxHeight != -1 && height > scaledImageMaxHeight)) {
			int newWidth = -1;
			int newHeight = -1;
			
			// fit to the height when the width is unrestricted or the height is the tighter bound
			if (scaledImageMaxHeight != -1 && (scaledImageMaxWidth == -1
					|| ((float) scaledImageMaxWidth / scaledImageMaxHeight) > ((float) width / height))) {
				newHeight = scaledImageMaxHeight;
				// The float ratio is truncated by the int cast, so the derived side can come out
				// one pixel short.
				newWidth = (int)(width * ((float) newHeight / height));
			} else {
				newWidth = scaledImageMaxWidth;
				newHeight = (int)(height * ((float) newWidth / width));
			}

			BufferedImage scaledImage;
		    
			// TYPE_INT_RGB has no alpha channel, so transparent areas of the source are drawn as
			// opaque in the result.
			scaledImage = new BufferedImage(newWidth, newHeight,
		            BufferedImage.TYPE_INT_RGB);
			
			Graphics2D g = scaledImage.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
			                   RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			// Drawing into the target size stretches the whole source, which does the actual
			// resampling using the bicubic hint above.
			g.drawImage(imageToScale, 0, 0, newWidth, newHeight, null);
			g.dispose();
			
		    return scaledImage;
        }
        return imageToScale;
    }
}
