/*
 * Told when a key property it registered for is set.
 */
package com.ixberex.lucid.core.property;

public interface KeyPropertyChangeListener {

	void receivePropertyChangeNotification(String key, Object value);
}
