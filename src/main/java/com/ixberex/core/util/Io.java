/*
 * Static helpers for file names, paths and URLs. They split a name at its last dot to get the base
 * name or the lowercased extension, strip an extension from a path or a URL path, and replace
 * spaces with %20 so a URL string can be rebuilt. A dot counts as an extension separator only when
 * it is neither the first nor the last character of the name.
 */
package com.ixberex.core.util;

import java.io.File;
import java.net.URL;

/**
 * <p>Title: Io</p>
 *
 * <p>Description: A class with static IO utilities.</p>
 */
public class Io {



		/**
		 * Gets a file's name without its extension (if present).
		 * @param f File
		 * @return String the file name without its extension (if present).
		 */
	  public static String getFileNameWithoutExtension(File f) {
	    if (f == null) {
	      throw new IllegalArgumentException(
	        "Cannot get the file name of a null File object.");
	    }
	      String name = f.getName();
	      int i = name.lastIndexOf('.');
	      // Dotfiles and names ending in a dot stay whole: ".profile" and "notes." come back
	      // unchanged, while "a.tar.gz" becomes "a.tar".
	      if (i > 0 && i < name.length() - 1) {
	          name = name.substring(0, i);
	      }
	      return name;
	  }

	  /**
	   * Gets a file's extension, all lowercase.  If the file has no extension,
	   * then an empty string ("") is returned.
	   * @param f File
	   * @return String the file's extension
	   */
	  public static String getFileExtension(File f)
	  {
	    if (f == null) {
	      throw new IllegalArgumentException(
	        "Cannot get the file extension of a null File object.");
	    }

	      String ext = "";
	      String name = f.getName();
	      int i = name.lastIndexOf('.');

	      if (i > 0 && i < name.length() - 1)
	      {
	          // "Photo.JPG" gives "jpg"; only the part after the last dot is taken, so "a.tar.gz"
	          // gives "gz".
	          ext = name.substring(i + 1).toLowerCase();
	      }
	      return ext;
	  }


	    /**
	     * Gets a path for a file (without the extension).
	     * @param file File
	     * @return String
	     */
	    public static String getFilePath(File file) {
	      if (file == null) {
	        throw new IllegalArgumentException(
					"Can't get path for null file.");
	      }
	      else {
	        return stripExtension(file.getPath());
	      }
	    }



	    /**
	     * Gets the path of the directory a file is in; a bare file name is taken to be in the
	     * working directory.
	     */
	    public static String getParentPath(File file) {
	      if (file == null) {
	        throw new IllegalArgumentException(
					"Can't get the parent path of a null file.");
	      }
	      return file.getAbsoluteFile().getParent();
	    }

	    /**
	     * Gets the url as a string with the extension removed from its path.
	     */
	    public static String getUrlWithEncodedPath(URL url) {
	      String result = null;
	      if (url == null) {
	        throw new IllegalArgumentException(
					"Cannot get the file path of a null URL object.");
	      }
	      else {
	        String urlPath = url.getPath();
	        if (!"".equals(urlPath)) {
	          result = replaceUrlPath(url, urlPath);
	        }
	        else {
	          result = url.toString();
	        }
	      }
	      return result;
	    }




  private static String replaceUrlPath(URL url, String urlPath) {
    String s = url.toString();
    int end = s.length();
    if (url.getRef() != null) {
      end -= url.getRef().length() + 1;
    }
    if (url.getQuery() != null) {
      end -= url.getQuery().length() + 1;
    }
    int start = end - urlPath.length();
    return s.substring(0, start).concat(stripExtension(urlPath)).concat(s.substring(end));
  }

  public static String stripExtension(String filePath) {
	    	String result = "";

	    	int lastPeriod = filePath.lastIndexOf('.');
	    	int lastSlash = Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf(File.separatorChar));

	    	// Requiring the dot to come after the last separator leaves dots in directory names
	    	// alone: with separator /, "dir.v2/readme" is returned unchanged.
	    	if (lastPeriod > 0
	    			&& lastPeriod > lastSlash + 1
	    			&& lastPeriod < filePath.length() - 1) {
	    		result = filePath.substring(0, lastPeriod);
	    	} else {
	    		result = filePath;
	    	}

	    	return result;
	    }


	    public static String encodeSpaces(String str) {
	      if (str == null) {
	        throw new IllegalArgumentException(
						"Cannot strip spaces from a null URL");
	      }
	      StringBuffer result = new StringBuffer(str.length());
	      for (int i = 0; i < str.length(); i++) {
	        char c = str.charAt(i);
	        switch(c) {
	          case ' ':
	            result.append("%20");
	            break;
	          default:
	            result.append(c);
	            break;
	        }
	      }
	      return result.toString();
	    }


	    public static URL toValidUrl(URL url) {
	      String validURLStr = encodeSpaces(url.toString());
	      try {
	        return new URL(validURLStr);
	      }
	      catch (Exception e) {
	        // If the rebuilt string is rejected, the original URL is returned instead of an error.
	        return url;
	      }

	    }

    /**
     * Ensure all spaces in the url are escaped correctly i.e. ' ' -> %20 May
     * not work for other url escapings.
     */
    public static String escapeSpaces(String url)
    {
        if (url == null)
        {
            throw new IllegalArgumentException("Cannot strip spaces from a null URL");
        }
        // Only the space character is rewritten and every other char is copied as is, so "my
        // file.txt" becomes "my%20file.txt" and "a%20b" stays unchanged.
        StringBuffer newUrl = new StringBuffer(url.length());
        for (int i = 0; i < url.length(); i++)
        {
            char current = url.charAt(i);
            switch (current)
            {
                case ' ':
                {
                    newUrl.append("%20");
                    break;
                }
                default:
                {
                    newUrl.append(current);
                }
            }
        }
        return newUrl.toString();
    }

    /**
     * Escape the url to ensure that spaces are escaped.
     * 
     * @param url
     * @return escaped URL, or the given url if the escaped form is not a valid URL
     */
    public static URL escapeUrlSpaces(URL url)
    {
        // A null url fails here with NullPointerException, not the IllegalArgumentException thrown
        // by escapeSpaces.
        String escapedUrlString = escapeSpaces(url.toString());
        try
        {
            return new URL(escapedUrlString);
        }
        catch (Exception e)
        {
            // Any failure building the escaped URL, such as MalformedURLException, falls back to
            // the unmodified input.
            return url;
        }
    }

    /**
     * Get the File name of a file that (Excluding the file extension) <br>
     * example for the C:\\example.mdl file the file name will be example <br>
     */

    public static String getFileBaseName(File file)
    {
        if (file == null)
        {
            throw new IllegalArgumentException("Cannot get the file name of a null File object.");
        }

        String name = file.getName();
        int index = name.lastIndexOf('.');
        // index > 0 keeps a name that starts with a dot, such as ".profile", whole, and the upper
        // bound keeps a trailing dot, as in "notes.", whole; "archive.tar.gz" yields
        // "archive.tar".
        if (index > 0 && index < name.length() - 1)
        {
            name = name.substring(0, index);
        }
        return name;
    }

    /**
     * Get the path of the file without the extension.
     */
    public static String getPathWithoutExtension(File file)
    {
        if (file == null)
        {
            throw new IllegalArgumentException("Can't get path for null file.");
        }

        String filePath = file.getPath();
        return stripExtension(filePath);
    }

    /**
     * Get the url as a string with the extension removed from its path.
     */
    public static String getUrlWithoutExtension(URL url)
    {
        if (url == null)
        {
            throw new IllegalArgumentException("Cannot get the file path of a null URL object.");
        }
        String urlPath = url.getPath();
        if (!"".equals(urlPath))
        {
            return replaceUrlPath(url, urlPath);
        }
        else
        {
            return url.toString();
        }
    }
}
