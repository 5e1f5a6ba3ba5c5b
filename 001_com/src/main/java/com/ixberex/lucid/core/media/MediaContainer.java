package com.ixberex.lucid.core.media;

import java.util.ArrayList;
import java.util.HashMap;

public class MediaContainer {

	private HashMap mediaById;
	private boolean dirty;
	
	// Initialization of Class and Instance Data
	
	public MediaContainer() {
		mediaById = new HashMap();
		dirty = false;
	}
	
	// Interface Methods
	
	public void removeAll() {
		ArrayList keys;
		Long key;
		
		keys = new ArrayList();
		keys.addAll(mediaById.keySet());
		for (int i = 0; i < keys.size(); i++) {
			key = (Long) keys.get(i);
			removeMedia(key);
		}
		setDirty(false);
	}
	
	public void addMedia(CoreMedia media) {
		Long key;
		
		key = media.getId();
		if (!containsMedia(key)) {
			mediaById.put(key, media);
			setDirty(true);
		}
	}

	public boolean containsMedia(Long key) {
		if (mediaById.containsKey(key)) {
			return true;
		}
		return false;
	}
	
	public void removeMedia(Long key) {
		if (containsMedia(key)) {
			mediaById.remove(key);
			setDirty(true);
		}
	}
	
	// Accessor Methods
	
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
}
