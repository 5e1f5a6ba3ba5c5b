/*
 * How a media file is attached to an item: caption, comments, copyright, its place among the
 * item's media (media index) and an argument added to the path (an anchor of a web page).
 */
package com.ixberex.lucid.core.media;

public class CoreMediaDetails {

	private Long mediaId;
	private Long itemId;
	private CoreMedia media;
	private String pathArg;
	private int mediaIndex = -1;
	private String caption;
	private String comments;
	private String copyright;
	private boolean needsRevision;
	private boolean publishCd = true;
	private boolean publishInternet = true;

	public CoreMediaDetails(Long mediaId, Long itemId) {
		this.mediaId = mediaId;
		this.itemId = itemId;
	}

	public Long getMediaId() {
		return mediaId;
	}

	public Long getItemId() {
		return itemId;
	}

	/** The media record, once the details are held by a MediaContainer that has it. */
	public CoreMedia getMedia() {
		return media;
	}

	void setMedia(CoreMedia media) {
		this.media = media;
	}

	/** The media's file name followed by the path argument, if any. */
	public String getFileName() {
		return media.getFileName() + (pathArg == null ? "" : pathArg);
	}

	/** The media's path followed by the path argument, if any. */
	public String getRelativePath() {
		return media.getPath() + (pathArg == null ? "" : pathArg);
	}

	public String getPathArg() {
		return pathArg;
	}

	public void setPathArg(String pathArg) {
		this.pathArg = pathArg;
	}

	public int getMediaIndex() {
		return mediaIndex;
	}

	public void setMediaIndex(int mediaIndex) {
		this.mediaIndex = mediaIndex;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public boolean getNeedsRevision() {
		return needsRevision;
	}

	public void setNeedsRevision(boolean needsRevision) {
		this.needsRevision = needsRevision;
	}

	public boolean getPublishCd() {
		return publishCd;
	}

	public void setPublishCd(boolean publishCd) {
		this.publishCd = publishCd;
	}

	public boolean getPublishInternet() {
		return publishInternet;
	}

	public void setPublishInternet(boolean publishInternet) {
		this.publishInternet = publishInternet;
	}
}
