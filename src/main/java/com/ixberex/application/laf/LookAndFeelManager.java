/*
 * Keeps lists of notification listeners keyed by a string and calls every listener of a key when
 * that key is notified. addListener creates the key's list on first use, and notifyListeners
 * passes the key and payload to each listener in registration order. Keys nobody registered for
 * are ignored.
 */
package com.ixberex.application.laf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LookAndFeelManager {

    public LookAndFeelManager() {
        listeners = new HashMap();
    }

    public final void addListener(String list_key, LookAndFeelNotificationListener listener) {
        Object listener_collection;
        // The list is created once per key; later listeners for the same key are appended to it.
        if((listener_collection = (List)listeners.get(list_key)) == null) {
            listener_collection = new ArrayList();
            listeners.put(list_key, listener_collection);
        }
        ((List) (listener_collection)).add(listener);
    }

    public final void notifyListeners(String from_key, Object from_object) {
        // Returns silently when no listener was ever added for this key.
        if(!listeners.containsKey(from_key)) {
            return;
        }
        Object list;
        if((list = (List)listeners.get(from_key)) == null) {
            logger.debug((new StringBuilder()).append("notifyListeners(): no registered listeners for key: ").append(from_key).toString());
            return;
        }
        for(int i = 0; i < ((List) (list)).size(); i++) {
            ((LookAndFeelNotificationListener)((List) (list)).get(i)).receiveLookAndFeelNotification(from_key, from_object);
        }

    }

    private Map listeners;
    private static Logger logger;

    static  {
        logger = LoggerFactory.getLogger(com.ixberex.application.laf.LookAndFeelManager.class);
    }
}
