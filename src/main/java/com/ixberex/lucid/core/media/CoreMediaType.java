/*
 * Maps media type words and file extensions to byte codes: parseMediaType turns a type word into
 * its code, and getMediaTypeFromFile picks the audio, image or video code by comparing the file's
 * extension, ignoring case, against fixed lists.
 */
package com.ixberex.lucid.core.media;

import com.ixberex.core.util.Io;

import java.io.File;

public class CoreMediaType {

	static private final String [] audioExtensions = { "wav", "mp3" };
	static private final String [] imageExtensions = { "jpeg", "jpg", "png", "gif"};
	static private final String [] videoExtensions = { "avi", "mpeg", "mpg" };
	static private final String [] pageExtensions = { "htm", "html", "aspx", "asp", "jsp", "php"};

	// Media type codes: 0 web, 1 image, 2 audio, 3 video, 4 other, 10 url, 11 file

	public static byte parseMediaType (String type) {
		if (type.equals("web"))
			return 0; 
		
		else if (type.equals("image"))
			return 1; 
		
		else if (type.equals("audio"))
			return 2;
		
		else if (type.equals("video"))
			return 3;
		
		else if (type.equals("file"))
			return 11;
		
		else if (type.equals("url"))
			return 10;
		
		// Any other word, such as "other", gives 4; a null type throws NullPointerException at the
		// first equals call.
		return 4;
	}
		
	public static byte getMediaTypeFromFile(String fileURL)  {
		File file = new File(fileURL);
		String extension = Io.getFileExtension(file);
		
		if (containsIgnoreCase(audioExtensions, extension))
			return 2;
		
		if (containsIgnoreCase(imageExtensions, extension))
			return 1;
		
		if (containsIgnoreCase(videoExtensions, extension))
			return 3;
		
		// An extension in none of the three checked lists yields 0, the web code; for example, an
		// extension "PNG" matches "png" ignoring case and returns 1.
		return 0;
	}	
	
	/**
	 * Linear scan; a null str never matches, because equalsIgnoreCase returns false for null.
	 */
	private static boolean containsIgnoreCase (String [] list, String str) {
		for (int i = 0; i < list.length; i++) 
			if (list[i].equalsIgnoreCase(str))
				return true;
		
		return false;
	}
	
}
