/*
 * Static helpers for file and URL names. One escapes spaces in URL strings, and the others split a
 * name or path at its last dot to give the base name, the lower-cased extension, or the path with
 * the extension removed. Path and URL stripping share stripExtension, which only cuts at a dot
 * that falls after the last separator.
 */
package com.ixberex.core.util;

import java.io.File;
import java.net.URL;

/**
 * Contains methods helpful when dealing with I/O
 * 
 */
public class Io
{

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
     * Get the File extension of a file that element after the last dot in the
     * file name. <br>
     * example for the C:\\example.mdl file the file extension is mdl
     * 
     */

    public static String getFileExtension(File file)
    {
        if (file == null)
        {
            throw new IllegalArgumentException("Cannot get the file extension of a null File object.");
        }

        String ext = "";
        String name = file.getName();
        int index = name.lastIndexOf('.');
        if (index > 0 && index < name.length() - 1)
        {
            // Lower-casing means "Photo.JPG" gives "jpg"; a name without a usable dot gives the
            // empty string set above.
            ext = name.substring(index + 1).toLowerCase();
        }

        return ext;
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
            String base = url.toString().substring(0, url.toString().indexOf(urlPath));
            return base.concat(stripExtension(urlPath));
        }
        else
        {
            return url.toString();
        }
    }

    private static String stripExtension(String file)
    {
        int index = file.lastIndexOf('.');
        int slashIndex = file.lastIndexOf(File.separator);
        // The dot must lie after the last File.separator, so in "/home/my.dir/readme" the dot in
        // the directory name is left alone.
        if (index > 0 && index > slashIndex && index < file.length() - 1)
        {
            file = file.substring(0, index);
        }
        return file;

    }
}
