package com.ixberex.lucid.application.gui;

import com.ixberex.CBITException;
import com.ixberex.application.ErrorManager;
import com.ixberex.core.util.Io;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Utilties used to load and generate image thumbnails.
 */
public class ImageThumbnailUtils
{
	public static BufferedImage readThumbnail(URL imageURL, int maxWidth, int maxHeight)
		throws IOException
	{
		BufferedImage image = null;
		Iterator imageReaderItr = ImageIO.getImageReadersBySuffix(Io.getFileExtension(new File(imageURL.getPath())));
		if (!imageReaderItr.hasNext())
			return null;
		
		ImageReader reader = (ImageReader) imageReaderItr.next();
		InputStream connectionStream = null;
		ImageInputStream imageStream = null;
		
		try
		{
		
		// read the input stream directly, from the URL if it's an http request,
		// or from a file if it's local
		if (imageURL.getProtocol().equals("http") || imageURL.getProtocol().equals("https"))
		{
			HttpURLConnection imageConnection = (HttpURLConnection) imageURL.openConnection();
			imageConnection.connect();
			
			connectionStream = imageConnection.getInputStream();
			imageStream = ImageIO.createImageInputStream(connectionStream);
			reader.setInput(imageStream);
		}
		else // use local file
		{
			File imageFile = new File(imageURL.getFile());
			imageStream = ImageIO.createImageInputStream(imageFile);
			reader.setInput(imageStream);
		}
		
		// read in the width and height of the full image, we do this to
		// determine the size of the thumbnail we should pull from the full image
		int width = reader.getWidth(0);
		int height = reader.getHeight(0);
		
		if ((width <= maxWidth) && (height <= maxHeight))
		{
			image = reader.read(0);
		}
		else 
		{
			// create a default param for reading the image
			ImageReadParam param = reader.getDefaultReadParam();
			
			// only subsample if the image is larger than twice the size of the
			// desired thumbnail
			if ((width > 2 * maxWidth) || (height > 2 * maxHeight))
			{
				int largestOriginalDimension = Math.max(width, height);
				int largestThumnailDimension = Math.max(2 * maxWidth, 2 * maxHeight);
				
				// integer division rounded up, so that the subsampling never
				// ends up as an invalid value like 0
				int subsampleValue = largestOriginalDimension / largestThumnailDimension +
					((largestOriginalDimension % largestThumnailDimension != 0) ? 1 : 0);
				
				param.setSourceSubsampling(subsampleValue, subsampleValue, 0, 0);
			}
			 
			image = reader.read(0, param);
		}
		
		}
		finally
		{
			reader.dispose();
			try
			{
				if (imageStream != null)
					imageStream.close();
			}
			finally
			{
				if (connectionStream != null)
					connectionStream.close();
			}
		}
		
		return image;
	}
	
	
	public static URL getThumbnailUrl(URL original)
	{
		String imagePath = Io.getUrlWithEncodedPath(original);
		
		String thumbnailPath = imagePath + "_TN.jpg";
		
		try
		{
			return new URL(thumbnailPath);
		}
		catch (MalformedURLException mfue)
		{
			return original;
		}
	}
	
	
	public static Image getThumbnail(URL imageURL, int maxWidth, int maxHeight)
	{
		try
		{
			// first try to get the thumbnail
			URL thumbnailURL = getThumbnailUrl(imageURL);
			
			try
			{
				BufferedImage image = ImageIO.read(thumbnailURL);
				if (image != null)
					return scaleImage(image, maxWidth, maxHeight);
			}
			catch (IOException ioe)
			{
				// ignored, fall back to the original image
			}
			
			// we can't get the thumbnail, so scale the original image down
			return scaleImage(readThumbnail(imageURL, maxWidth, maxHeight), maxWidth, maxHeight);
		}
		catch (Exception e)
		{
			ErrorManager.logException(new CBITException("Unable to read Thumbnail for URL: " + 
					imageURL));
			return null;
		}
	}
	
	
	public static Image scaleImage(Image source, int maxWidth, int maxHeight)
	{
		Image scaledImage = source;
		
		int width = source.getWidth(null);
		int height = source.getHeight(null);
		
		// if the the source image is already smaller than the maximums required, then
		// do nothing, just pass back the original
		if ((width <= maxWidth) && (height <= maxHeight))
		{
			scaledImage = source;
		}
		else if (((float) maxWidth / maxHeight) > ((float) width / height))
		{
			scaledImage = source.getScaledInstance(-1, maxHeight, Image.SCALE_SMOOTH);
		}
		else
		{
			scaledImage = source.getScaledInstance(maxWidth, -1, Image.SCALE_SMOOTH);
		}
		
		return scaledImage;
	}
	
}
