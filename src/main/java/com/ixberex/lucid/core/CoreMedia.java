/*
 * Represents a media file as an item whose type code comes from the file extension: 6 image, 7
 * audio, 8 video and 4 for everything else. setPath is where a path enters: it turns separators
 * into '/', takes the last path segment as the name and recomputes the type, and clone reuses it
 * on the copy. Static helpers test an extension against the per-type lists and build Swing file
 * chooser filters for a type code.
 */
package com.ixberex.lucid.core;

import com.ixberex.CBITException;
import com.ixberex.core.util.Io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * 
 * This class represents a piece of the media information.
 * 
 * Immutable members
 * There are no immutable members in this class.
 * 
 */
public class CoreMedia extends CoreItem
{
	/**
	 * The four lists feed getMediaType, which compares ignoring case, and checkExtension, which
	 * compares exactly.
	 */
	public static final String[] AUDIO_TYPES = new String[]
	{
		"wav",
		"mp3"
	};
	
	public static final String[] WEB_TYPES = new String[]
	{
		"htm",
		"html",
		"aspx",
		"asp",
		"jsp",
		"php"
	};
	
	public static final String[] IMAGE_TYPES = new String[]
	{
		"jpeg",
		"jpg",
		"gif"
	};
	
	public static final String[] VIDEO_TYPES = new String[]
	{
		"avi",
		"mpeg",
		"mpg"
	};

	private String path;
	
	// Constructor(s)
	public CoreMedia(String mediaPath, Long mediaID) throws CBITException
	{
		this(mediaPath, mediaID.longValue());
	}
	/**
	 * super(mediaID) leaves the type at 17; getMediaType then sets it, and setPath derives it
	 * again from the converted path, along with the name.
	 */
	public CoreMedia(String mediaPath, long mediaID) throws CBITException
	{
		super(mediaID);
		byte itemType = getMediaType(mediaPath);
		// 17 marks an undetermined media type
		if (itemType == 17)
		{
			throw new CBITException("Cannot create a " + getClass().getName() + " with an undertermined type.");
		}
		setItemType(itemType);
		this.setPath(mediaPath);
	}
	
	public CoreMedia(byte type, Long mediaID) throws CBITException
	{
		this(type, mediaID.longValue());
	}
	
	public CoreMedia(byte type, long mediaID) throws CBITException
	{
		// The type is taken as given, without checking; the path is empty and the name stays null
		// until setPath is called.
		super(type, mediaID);
		path = "";
	}
	
	public Object clone() throws CloneNotSupportedException
	{
		CoreMedia clone = null;
		try
		{
			clone = (CoreMedia)(super.clone());
			// super.clone copies the fields; setPath on the copy re-derives its name and type from
			// the path, and any failure here, including from setPath, is rethrown as
			// CloneNotSupportedException.
			clone.setPath(this.getPath());
		}
		catch (Exception e)
		{
			throw new CloneNotSupportedException("Error occured cloning object: " + this + ", " + e.getMessage() + ".");
		}
		return clone;
	}

	public static int checkExtension(byte mediaType, String extension)
	{
		// Returns 0 when the extension is in the list for the type code and -1 otherwise, also -1
		// for a code other than 4, 6, 7 or 8. Matching is case-sensitive: (6, "jpg") gives 0, (6,
		// "JPG") gives -1.
		int result = -1;
		if (mediaType == 7) // audio
		{
			result = CoreMedia.checkAudioType(extension); 
		}
		else if (mediaType == 4) // web
		{
			result = CoreMedia.checkWebType(extension);
		}
		else if (mediaType == 6) // image
		{
			result = CoreMedia.checkImageType(extension);
		}
		else if (mediaType == 8) // video
		{
			result = CoreMedia.checkVideoType(extension);
		}
		return result;
	}

	
	private static int checkAudioType(String extension)
	{
		int result = -1;
		for (int index = 0; index < AUDIO_TYPES.length; index++)
		{
			if (extension.compareTo(AUDIO_TYPES[index]) == 0)
			{
				result = 0;
				break;
			}
		}
		return result;		
	}
	
	private static int checkWebType(String extension)
	{
		int result = -1;
		for (int index = 0; index < WEB_TYPES.length; index++)
		{
			if (extension.compareTo(WEB_TYPES[index]) == 0)
			{
				result = 0;
				break;
			}
		}
		return result;
	}
	
	private static int checkImageType(String extension) 
	{
		int result = -1;
		for (int index = 0; index < IMAGE_TYPES.length; index++)
		{
			if (extension.compareTo(IMAGE_TYPES[index]) == 0)
			{
				result = 0;
				break;
			}
		}
		return result;
	}	
	
	private static int checkVideoType(String extension) 
	{
		int result = -1;
		for (int index = 0; index < VIDEO_TYPES.length; index++)
		{
			if (extension.compareTo(VIDEO_TYPES[index]) == 0)
			{
				result = 0;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Builds a filter for type 7, 4, 6 or 8; any other code throws CBITException. Each filter
	 * accepts every directory so the chooser can still move through folders.
	 */
	public static FileFilter getFileFilter(byte mediaType) throws CBITException
	{
		FileFilter fileFilter = null;
		if (mediaType == 7) // audio
		{
			fileFilter = new FileFilter()
			{
				public boolean accept(File pathname)
				{
					boolean result = false;
					if (pathname.isDirectory())
					{
						result = true;
					}
					else
					{
						String extension = Io.getFileExtension(pathname);
						// When no extension is returned, the file is rejected.
						if (extension != null)
						{
							if ((extension.equals("wav")) ||
								(extension.equals("mp3")))
							{
								result = true;
							}
						}
					}
					return result;
				}
				
				public String getDescription()
				{
					return "wav, mp3";
				}
			};
		}
		else if (mediaType == 4) // web
		{
			fileFilter = new FileFilter()
			{
				public boolean accept(File pathname)
				{
					boolean result = false;
					if (pathname.isDirectory())
					{
						result = true;
					}
					else
					{
						String extension = Io.getFileExtension(pathname);
						if (extension != null)
						{
							// Web files are limited to htm and html here, fewer than WEB_TYPES
							// lists.
							if ((extension.equals("htm")) ||
								(extension.equals("html")))
							{
								result = true;
							}
						}
					}
					return result;
				}

				public String getDescription()
				{
					return "htm, html";
				}
			};			
		}
		else if (mediaType == 6) // image
		{
			fileFilter = new FileFilter()
			{
				public boolean accept(File pathname)
				{
					boolean result = false;
					if (pathname.isDirectory())
					{
						result = true;
					}
					else
					{
						String extension = Io.getFileExtension(pathname);
						if (extension != null)
						{
							if ((extension.equals("jpeg")) ||
								(extension.equals("jpg")) ||
								(extension.equals("gif")))
							{
								result = true;
							}
						}
					}
					return result;
				}
				
				public String getDescription()
				{
					return "jpeg, jpg, gif";
				}
			};
		}
		else if (mediaType == 8) // video
		{
			fileFilter = new FileFilter()
			{
				public boolean accept(File pathname)
				{
					boolean result = false;
					if (pathname.isDirectory())
					{
						result = true;
					}
					else
					{
						String extension = Io.getFileExtension(pathname);
						if (extension != null)
						{
							if ((extension.equals("avi")) ||
								(extension.equals("mpeg")) ||
								(extension.equals("mpg")))
							{
								result = true;
							}
						}
					}
					return result;
				}
				
				public String getDescription()
				{
					return "avi, mpeg, mpg";
				}
			};
		}
		else
		{
			throw new CBITException("Unknown File Filter");
		}
		return fileFilter;
	}
	
	public static byte getMediaType(String mediaPath) throws CBITException
	{
		// Anything that is not image, audio or video counts as web (4)
		byte result = 4;
		String extension = Io.getFileExtension(new File(mediaPath));
		// The three loops run in turn and the lists share no entry, so at most one sets the
		// result. Example: "img/Leaf.JPG" gives 6, while "page.php" and "notes.txt" both give 4.
		for (int index = 0; index < IMAGE_TYPES.length; index++)
		{
			if (extension.compareToIgnoreCase(IMAGE_TYPES[index]) == 0)
			{
				result = 6;
				break;
			}
		}
		for (int index = 0; index < AUDIO_TYPES.length; index++)
		{
			if (extension.compareToIgnoreCase(AUDIO_TYPES[index]) == 0)
			{
				result = 7;
				break;
			}
		}
		for (int index = 0; index < VIDEO_TYPES.length; index++)
		{
			if (extension.compareToIgnoreCase(VIDEO_TYPES[index]) == 0)
			{
				result = 8;
				break;
			}
		}
		return result;		
	}
	
	public String getPath() 
	{
		return this.path;
	}

	public void setPath(String path) throws CBITException
	{
		if (path == null) 
		{
			throw new IllegalArgumentException("Cannot set a null location for a " + this.getClass().getName() + " object.");
		}
		// Example: on a system whose separator is '\', "img\leaf.jpg" is stored as "img/leaf.jpg",
		// named "leaf.jpg" and typed 6.
		String convertedPath = CoreMedia.convertPath(path);
		this.path = convertedPath;
		String name = convertedPath;
		int pos = convertedPath.lastIndexOf("/");
		// The name is cut only for a '/' after the first character and before the last, so
		// "/leaf.jpg" and "img/" keep the whole path as name.
		if ((pos > 0) &&
		    (pos < (name.length() - 1)))
		{
			name = name.substring(pos+1, name.length());
		}
		this.setName(name);
		// The type always follows the path, overriding any type given to a constructor.
		this.setItemType(CoreMedia.getMediaType(convertedPath));
	}
	
	public static String convertPath(String path)
	{
		if (path == null)
		{
			throw new IllegalArgumentException("Cannot convert a null path.");
		}
		// Only the platform separator is replaced, so where that is already '/', backslashes stay
		// as they are.
		return path.replace(File.separatorChar, '/');
	}
	
}
