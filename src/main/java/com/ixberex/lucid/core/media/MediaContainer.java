/*
 * Holds media keyed by id and, separately, lists of media details keyed by item id, linking each
 * details entry to its media when it is added. Media must be added before their details, because
 * addMediaDetails looks the media up at that moment. getMediaDetailsList then filters an item's
 * details by the type code of the linked media. Changes set a dirty flag that removeAll resets to
 * false.
 */
package com.ixberex.lucid.core.media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaContainer {

	private HashMap mediaById;
	private HashMap detailsByItem;
	private boolean dirty;
	
	// Initialization of Class and Instance Data
	
	public MediaContainer() {
		mediaById = new HashMap();
		detailsByItem = new HashMap();
		dirty = false;
	}
	
	// Interface Methods
	
	public void removeAll() {
		ArrayList keys;
		Long key;
		
		keys = new ArrayList();
		// Keys are copied first so removeMedia can delete from the map while the loop runs.
		keys.addAll(mediaById.keySet());
		for (int i = 0; i < keys.size(); i++) {
			key = (Long) keys.get(i);
			removeMedia(key);
		}
		detailsByItem.clear();
		// Reset last, after every removeMedia call has set the flag, so an emptied container ends
		// not dirty.
		setDirty(false);
	}
	
	public void addMedia(CoreMedia media) {
		Long key;
		
		key = media.getId();
		// A second media with an id already held is ignored; the first one stays.
		if (!containsMedia(key)) {
			mediaById.put(key, media);
			setDirty(true);
		}
	}

	public CoreMedia getMedia(Long key) {
		return (CoreMedia) mediaById.get(key);
	}

	/** Adds details of media already held; they are listed under their item. */
	public void addMediaDetails(CoreMediaDetails details) {
		// If the media id is not held, the linked media is null and getMediaDetailsList later
		// skips this entry.
		details.setMedia(getMedia(details.getMediaId()));
		List detailsList = (List) detailsByItem.get(details.getItemId());
		if (detailsList == null) {
			detailsList = new ArrayList();
			detailsByItem.put(details.getItemId(), detailsList);
		}
		detailsList.add(details);
		setDirty(true);
	}

	/** The details of the item's media of the given MediaType, in the order read. */
	public List getMediaDetailsList(Long itemId, byte mediaType) {
		List found = new ArrayList();
		List detailsList = (List) detailsByItem.get(itemId);
		// An item with no details yields an empty list, not null.
		for (int i = 0; detailsList != null && i < detailsList.size(); i++) {
			CoreMediaDetails details = (CoreMediaDetails) detailsList.get(i);
			// Details without linked media are skipped rather than throwing.
			if (details.getMedia() != null && details.getMedia().getType() == mediaType) {
				found.add(details);
			}
		}
		return found;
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
