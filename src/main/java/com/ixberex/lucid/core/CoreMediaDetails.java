package com.ixberex.lucid.core;

import com.ixberex.CBITException;

/**
 * 
 * This class represents the details of a media item attached to an item.
 * 
 * Immutable members
 * There are no immutable members in this class.
 * 
 */
public class CoreMediaDetails extends CoreObject
{
	/**
	 * One message name per setter, passed to fireNotification after that setter stores its value.
	 */
	public static final String ITEM_MOD_MSG 					= "item_modified";
	public static final String MEDIA_MOD_MSG 					= "media_modified";
	public static final String CAPTION_MOD_MSG 					= "caption_modified";
	public static final String COMMENTS_MOD_MSG 				= "comments_modified";
	public static final String COPYRIGHT_MOD_MSG 				= "copyright_modified";
	public static final String ANCHOR_MOD_MSG					= "anchor_modified";
	public static final String IS_DEFAULT_MOD_MSG 				= "is_default_modified";
	public static final String IS_GALLERY_MOD_MSG 				= "is_gallery_modified";
	public static final String IS_THUMBNAIL_MOD_MSG 			= "is_thumbnail_modified";
	public static final String NEEDS_REVISION_MOD_MSG 			= "needs_revision_modified";
	public static final String PUBLISH_MOD_MSG					= "publish_modified";

	private CoreItem item;
	private CoreMedia media;
	private String caption;
	private String comments;
	private String copyright;
	private String anchor;
	private boolean isDefault;
	private boolean isGallery;
	private boolean isThumbnail;
	private boolean needsRevision;
	private boolean publish;

	public CoreMediaDetails(CoreMedia media, CoreItem item) throws CBITException
	{
		// A null argument here throws the checked CBITException, while the setters throw
		// IllegalArgumentException for the same case.
		if (media == null)
		{
			throw new CBITException("Cannot create a " + this.getClass().getName() + " object with a null media item.");
		}
		if (item == null)
		{
			throw new CBITException("Cannot create a " + this.getClass().getName() + " object with a null item.");
		}
		this.item = item;
		this.media = media;
		this.caption 		= "";
		this.comments 		= "";
		this.copyright 		= "";
		this.anchor			= "";
		this.isDefault 		= false;
		this.isGallery 		= false;
		this.isThumbnail 	= false;
		this.needsRevision 	= false;
		this.publish		= true;
	}
	
	public Object clone() throws CloneNotSupportedException
	{
		CoreMediaDetails clone = null;
		try
		{
			clone = (CoreMediaDetails)(super.clone());
			// Item and media are cloned as well, so the copy does not share them with the
			// original; the media clone re-derives its name and type from its path. Strings are
			// shared, which is harmless as they are immutable.
			clone.item = (CoreItem)(this.item.clone());
			clone.media = (CoreMedia)(this.media.clone());
			clone.caption = this.caption;
			clone.comments = this.comments;
			clone.copyright = this.copyright;
			clone.anchor = this.anchor;
			clone.isDefault = this.isDefault;
			clone.isGallery = this.isGallery;
			clone.isThumbnail = this.isThumbnail;
			clone.needsRevision = this.needsRevision;
			clone.publish = this.publish;
		}
		catch (Exception e)
		{
			// Any failure, such as the item or media refusing to clone, is turned into
			// CloneNotSupportedException with this object's text.
			throw new CloneNotSupportedException("Error occured cloning object: " + this + ", " + e.getMessage() + ".");
		}
		return clone;
	}	
	
	// Getters	
	public String getCaption()
	{
		return this.caption;
	}
	
	public String getComments()
	{
		return this.comments;
	}
	
	public String getCopyright()
	{
		return this.copyright;
	}
	
	public String getAnchor()
	{
		// The stored text is left untouched; the returned form is trimmed and starts with '#'
		// unless empty: " top " gives "#top", "#top" stays, and "  " gives "".
		String safeValue = anchor.trim();
		if ((safeValue.length() > 0) &&
		    (!safeValue.startsWith("#")))
		{
			safeValue = "#" + safeValue;
		}
		return safeValue;
	}
	
	public CoreItem getItem() 
	{
		// Returns the held item itself, not a copy; clone is the way to get independent objects.
		return this.item;
	}
	
	public boolean getIsDefault()
	{
		return this.isDefault;
	}

	public boolean getIsThumbnail()
	{
		return this.isThumbnail;
	}
	
	public boolean getIsGallery()
	{
		return this.isGallery;
	}
	
	public CoreMedia getMedia() 
	{
		return this.media;
	}
	
	public boolean getNeedsRevision()
	{
		return this.needsRevision;
	}

	public boolean getPublish()
	{
		return this.publish;
	}
	
	// Setter(s)
	public void setItem(CoreItem item) throws CBITException
	{
		if (item == null)
		{
			throw new IllegalArgumentException("Cannot assign a null item to " + this.getClass().getName() + ".");
		}
		// The field is set before fireNotification, as in every setter below, so anything that
		// call reaches already reads the new value.
		this.item = item;
		fireNotification(ITEM_MOD_MSG, this);
	}

	public void setMedia(CoreMedia media) throws CBITException
	{
		if (media == null)
		{
			throw new IllegalArgumentException("Cannot assign a null media item to " + this.getClass().getName() + ".");
		}
		this.media = media;
		fireNotification(MEDIA_MOD_MSG, this);
	}
	
	public void setCaption(String caption) throws CBITException
	{
		if (caption == null)
		{
			// An empty string is accepted; only null is refused.
			throw new IllegalArgumentException("Cannot set a null caption for a " + this.getClass().getName() + " object.");
		}
		this.caption = caption;
		fireNotification(CAPTION_MOD_MSG, this);
	}
	
	public void setComments(String comments) throws CBITException
	{
		if (comments == null)
		{
			throw new IllegalArgumentException("Cannot set a null comments for a " + this.getClass().getName() + " object.");
		}
		this.comments = comments;
		fireNotification(COMMENTS_MOD_MSG, this);
	}
	
	public void setCopyright(String copyright) throws CBITException
	{
		if (copyright == null)
		{
			throw new IllegalArgumentException("Cannot set a null copyright for a " + this.getClass().getName() + " object.");
		}
		this.copyright = copyright;
		fireNotification(COPYRIGHT_MOD_MSG, this);
	}
	
	public void setAnchor(String anchor) throws CBITException
	{
		if (anchor == null)
		{
			throw new IllegalArgumentException("Cannot set a null anchor for a " + this.getClass().getName() + " object.");
		}
		// Stored as given; trimming and the '#' prefix happen only in getAnchor.
		this.anchor = anchor;
		fireNotification(ANCHOR_MOD_MSG, this);
	}
	
	public void setIsDefault(boolean isDefaultMedia) throws CBITException
	{
		// Notifies even when the value is unchanged, as do the other flag setters.
		this.isDefault = isDefaultMedia;
		fireNotification(IS_DEFAULT_MOD_MSG, this);
	}
	
	public void setIsGallery(boolean isGalleryMedia) throws CBITException
	{
		this.isGallery = isGalleryMedia;
		fireNotification(IS_GALLERY_MOD_MSG, this);
	}
	
	public void setIsThumbnail(boolean isThumbnailMedia) throws CBITException
	{
		this.isThumbnail = isThumbnailMedia;
		fireNotification(IS_THUMBNAIL_MOD_MSG, this);
	}
	
	public void setNeedsRevision(boolean needsRevision) throws CBITException
	{
		this.needsRevision = needsRevision;
		fireNotification(NEEDS_REVISION_MOD_MSG, this);
	}
	
	public void setPublish(boolean publish) throws CBITException
	{
		this.publish = publish;
		fireNotification(PUBLISH_MOD_MSG, this);
	}
	
	public String toString()
	{
		// Shows the raw anchor, not the getAnchor form, and leaves out isDefault, isGallery and
		// isThumbnail.
		StringBuffer results = new StringBuffer();
		results.append("item: ");
		results.append(item);
		results.append(", media: ");
		results.append(media);
		results.append(", caption: ");
		results.append(caption);
		results.append(", comments: ");		
		results.append(comments);
		results.append(", copyright: ");		
		results.append(copyright);
		results.append(", anchor: ");
		results.append(anchor);
		results.append(",  needsRevision: ");		
		results.append(needsRevision);
		results.append(", publish: ");
		results.append(publish);
		return results.toString();
	}
	
}
