package com.ixberex;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Supports and manages a list of notification listeners.
 */
public interface CBITNotification extends Serializable {

   /**
     * Get the list of listeners.
     * @return Iterator The registered listeners.
     */
    public Iterator getListeners();
   
   /**
     * Adds a listener to the notification object
     * @param pListener - The listener to add
     */
    public void addListener(CBITNotificationListener pListener);

    public void fireNotification(String propertyName, Object propertyValue) throws CBITException;
    
    public boolean hasListener(CBITNotificationListener pListener);

    /**
     * Removes a listener
     * @param pListener - The listener to remove
     */
    public void removeListener(CBITNotificationListener pListener);

    public void setNotifyListeners(boolean pNotifyListeners);

}
