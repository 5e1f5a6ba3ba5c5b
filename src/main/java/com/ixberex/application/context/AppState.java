/*
 * Holds one named application state value and calls its registered listeners when that value
 * changes, but only while its notifying flag is on. A StateManager normally owns these objects,
 * switches the flag for all of them and attaches listeners by name. Each listener receives the
 * AppState itself and reads the new value through the getters.
 */
package com.ixberex.application.context;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AppState {
    private static Logger logger = Logger.getLogger(AppState.class);
    private String stateName;
    private Object value;
    /**
     * Created on the first addListener call, so it stays null for a state nobody watches;
     * duplicates are kept, and each is called once per registration.
     */
    private List listeners;
    private boolean notifying;

    public AppState(String stateName) {
        this.stateName = stateName;
        value = null;
    }

    public AppState(String stateName, Object value) {
        this(stateName);
        this.value = value;
    }

    public void addListener(AppStateNotificationListener listener) {
        if(listeners == null) {
            listeners = new ArrayList();
        }
        listeners.add(listener);
    }

    /**
     * Two states are equal when their names match, whatever their values.
     */
    public boolean equals(Object obj) {
        if(obj instanceof AppState) {
            AppState as = (AppState) obj;

            if(getStateName().equals(as.getStateName())) {
                return true;
            }
        }
        return false;
    }

    public void notifyListeners() {
        AppStateNotificationListener asnl;

        if(notifying && listeners != null) {
            // The size is read again on each pass, so a listener added during a callback is also
            // called in this round.
            for(int i = 0; i < listeners.size(); i++) {
                asnl = (AppStateNotificationListener)listeners.get(i);
                logger.debug("notifyListeners(): stateName: " + getStateName() + " listener: " + asnl);
                asnl.receiveAppStateNotification(this);
            }
        }
    }

    public String getStateName() { return stateName; }

    public boolean isStateNamed(String stateName) { return this.stateName.equals(stateName); }

    public void setNotifying(boolean notifying) {
        this.notifying = notifying;
    }

    public Object getValue() { return value; }

    public boolean getBooleanValue() {
        if(value instanceof Boolean) {
            Boolean b = (Boolean) value;
            return b.booleanValue();
        }
        return false;
    }

    /**
     * The kind of value the state holds, as the state table shows it: 1 a data flavor, 2 an
     * object or none, 3 a boolean, 5 a long.
     */
    public int getType() {
        if(value instanceof DataFlavor) {
            return 1;
        }
        if(value instanceof Boolean) {
            return 3;
        }
        if(value instanceof Long) {
            return 5;
        }
        return 2;
    }

    public DataFlavor getDataFlavor() {
        return (value instanceof DataFlavor) ? (DataFlavor) value : null;
    }

    public long getLongValue() {
        if(value instanceof Long) {
            Long l = (Long) value;
            return l.longValue();
        }
        // Any value that is not a Long, including null, yields -1.
        return -1;
    }

    public void setValue(Object objectValue) {
        // Only store and notify when the value actually changes
        if((value == null && objectValue != null) || (value != null && !value.equals(objectValue))) {
            // A change from non-null to null counts, because equals(null) is false; null to null
            // does nothing.
            logger.debug("setValue(): stateName: " + getStateName() + " objectValue: " + objectValue);
            value = objectValue;
            if(notifying) {
                notifyListeners();
            }
        }
    }

    public void updateValue(Object objectValue) {
        logger.debug("updateValue(): stateName: " + getStateName() + " objectValue: " + objectValue);
        // Unlike setValue, this stores even an equal value, and notifyListeners still does nothing
        // unless notifying is on.
        value = objectValue;
        notifyListeners();
    }

    public String toString() { return "AppState stateName: " + stateName + " objectValue: " + value; }
}
