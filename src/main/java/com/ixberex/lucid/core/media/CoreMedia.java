/*
 * A media file of a key: its path (relative to the key's Media folder, or an absolute URL when
 * the path type is MediaPathType.URL), its media type (MediaType) and an optional thumbnail path.
 */
package com.ixberex.lucid.core.media;

public class CoreMedia {

	private Long id;
	private String path;
	private byte pathType = MediaPathType.RELATIVE;
	private byte mediaType = 0;
	private String thumbPath;

	public CoreMedia(String path, Long id) {
		this.path = path;
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	/** The path as read, with '/' separators. */
	public String getPath() {
		return path;
	}

	public byte getPathType() {
		return pathType;
	}

	public void setPathType(byte pathType) {
		this.pathType = pathType;
	}

	public byte getType() {
		return mediaType;
	}

	public void setMediaType(byte mediaType) {
		this.mediaType = mediaType;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	/** The last segment of the path. */
	public String getFileName() {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The path up to and including its last '/', or "" for a bare file name. */
	public String getFolderName() {
		return path.substring(0, path.lastIndexOf('/') + 1);
	}
}
