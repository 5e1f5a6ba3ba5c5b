package com.ixberex;

/**
 * Listener of CBITNotification events: told of each message that a notifying object fires.
 */
public interface CBITNotificationListener  {

	public void handleNotification(CBITNotification source, String message, Object item) throws CBITException;

}
