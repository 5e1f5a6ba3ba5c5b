/*
 * Indexes media details by the id of their item, keeping one list per item with no repeated
 * entries, and answers which of an item's details have media of a given type code. addDetails
 * creates an item's list on first use, the query methods read it, and removeItem drops a whole
 * list. Each change marks the engine dirty, and removeAll clears it back to false.
 */
package com.ixberex.lucid.core.media;

import com.ixberex.lucid.core.CoreItem;

import java.util.ArrayList;
import java.util.HashMap;

public class MediaDetailsRefEngine {

	private HashMap detailsByItem;
	private boolean dirty;
	
	// Initialization of Class and Instance Data
	
	public MediaDetailsRefEngine() {
		detailsByItem = new HashMap();
		dirty = false;
	}
	
	// Interface Methods
	
	public void removeAll() {
		ArrayList keys;
		Long key;
		
		keys = new ArrayList();
		// Keys are copied so removeItem can delete from the map during the loop.
		keys.addAll(detailsByItem.keySet());
		for (int i = 0; i < keys.size(); i++) {
			key = (Long) keys.get(i);
			removeItem(key);
		}
		setDirty(false);
	}
	
	public void addDetails(CoreMediaDetails details) {
		Long key;
		ArrayList detailsList;
		
		key = details.getItemId();
		if (detailsByItem.containsKey(key)) {
			detailsList = (ArrayList) detailsByItem.get(details.getItemId());
			// Repeats are found with contains, so they follow the equals method of
			// CoreMediaDetails.
			if (!detailsList.contains(details)) {
				detailsList.add(details);
				setDirty(true);
			}
		}
		else {
			detailsList = new ArrayList();
			detailsList.add(details);
			detailsByItem.put(details.getItemId(), detailsList);
			setDirty(true);
		}
	}
	
	public ArrayList getDetailsOfType(CoreItem item, byte mediaType){
		CoreMediaDetails details;
		ArrayList detailsList, foundList;
		
		foundList = new ArrayList();

		if (hasDetails(item)){
			detailsList = (ArrayList)detailsByItem.get(item.getId());

			for (int i=0; i<detailsList.size(); i++){
				details = (CoreMediaDetails)detailsList.get(i);
				// Each stored details entry must carry its media, since getType is called on it
				// with no null check.
				if (details.getMedia().getType()==mediaType){
					foundList.add(details);
				}
			}
		}
		return foundList;		
	}

	/**
	 * Builds the filtered list only to take its size.
	 */
	public int countDetailsOfType(CoreItem item, byte mediaType){
		return getDetailsOfType(item, mediaType).size();
	}
	
	/* returns an empty list if the item has no details */
	
	public ArrayList getDetails(CoreItem item) {
		ArrayList detailsList;
		
		detailsList = new ArrayList();
		if (detailsByItem.containsKey(item.getId())) {
			// The stored list itself is returned, so sorting or adding to it changes the index; an
			// item without details gets a fresh empty list.
			detailsList = (ArrayList) detailsByItem.get(item.getId());
		}
		return detailsList;
	}
	
	public boolean hasDetails(CoreItem item) {
		return containsItem(item.getId());
	}
	
	public boolean containsItem(Long key) {
		if (detailsByItem.containsKey(key)) {
			return true;
		}
		return false;
	}
	
	public void removeItem(Long key) {
		if (detailsByItem.containsKey(key)) {
			detailsByItem.remove(key);
			setDirty(true);
		}
	}
	
	// Accessor Methods
	
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
}
