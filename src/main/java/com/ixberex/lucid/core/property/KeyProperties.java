/*
 * The key's properties as read from key.data (key_title, key_locale_*, key_font, the key
 * options...), each a String, Boolean, number or BitSet. Listeners registered for a property
 * are told when it is set.
 */
package com.ixberex.lucid.core.property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeyProperties extends HashMap {

	private HashMap listeners = new HashMap();

	public void setProperty(String key, Object value) {
		put(key, value);
		List keyListeners = (List) listeners.get(key);
		for (int i = 0; keyListeners != null && i < keyListeners.size(); i++) {
			((KeyPropertyChangeListener) keyListeners.get(i)).receivePropertyChangeNotification(key, value);
		}
	}

	public void addPropertyChangeListener(String key, KeyPropertyChangeListener listener) {
		List keyListeners = (List) listeners.get(key);
		if (keyListeners == null) {
			keyListeners = new ArrayList();
			listeners.put(key, keyListeners);
		}
		if (!keyListeners.contains(listener)) {
			keyListeners.add(listener);
		}
	}
}
