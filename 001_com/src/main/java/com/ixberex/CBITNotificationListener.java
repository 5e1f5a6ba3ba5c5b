package com.ixberex;

/**
 * Marker interface for listeners of CBITNotification events.
 */
public interface CBITNotificationListener  {

}
