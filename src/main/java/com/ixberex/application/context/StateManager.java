/*
 * Registry of AppState objects keyed by state name that lets callers subscribe to a state before
 * it exists. Listeners for unknown names wait in pendingListeners until addState registers that
 * name, and then they move onto the state in the order they were registered. setNotifying switches
 * notification on or off for every registered state, and notifyStates pushes each state's current
 * value to its listeners.
 */
package com.ixberex.application.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class StateManager {
    private static Logger logger = Logger.getLogger(StateManager.class);

    private HashMap states;
    private HashMap pendingListeners;
    private boolean notifying;

    public StateManager() {
        states = new HashMap();
        pendingListeners = new HashMap();
        notifying = false;
    }

    public void addState(AppState state) {
        ArrayList listeners;

        if(states.containsKey(state.getStateName())) {
            logger.error("addState(): state already exists: " + state);
            // A second state with an existing name is ignored, and the first object stays
            // registered.
            return;
        }
        // If the manager is notifying, the added state is switched on to match it.
        states.put(state.getStateName(), state);
        if(notifying) {
            state.setNotifying(true);
        }

        // Attach listeners that were registered before the state existed
        if(pendingListeners.containsKey(state.getStateName())) {
            listeners = (ArrayList) pendingListeners.remove(state.getStateName());
            // Removing from the front keeps the registration order, so earlier subscribers are
            // called first.
            while(listeners.size() > 0) {
                state.addListener((AppStateNotificationListener) listeners.remove(0));
            }
        }
    }


    public AppState getState(String stateName) {
        AppState state = (AppState) states.get(stateName);

        if (state == null) {
            logger.error("StateManager.getState(): invalid stateName: " + stateName);
        }
        return state;
    }

    public Iterator getStates() {
        return states.values().iterator();
    }

    public boolean hasPendingListeners() { return (pendingListeners.size() > 0); }

    public void setNotifying(boolean notifying) {
        this.notifying = notifying;

        Iterator iter = states.values().iterator();
        while(iter.hasNext()) {
            AppState state = (AppState) iter.next();
            state.setNotifying(notifying);
        }
    }

    /**
     * Each state fires only if its own notifying flag is set, and the order across states follows
     * the HashMap and is unspecified.
     */
    public void notifyStates() {
        Iterator iter = states.values().iterator();
        while(iter.hasNext()) {
            AppState state = (AppState) iter.next();
            state.notifyListeners();
        }
    }

    public void addListener(String stateName, AppStateNotificationListener listener) {
        ArrayList listenerList;

        if(states.containsKey(stateName)) {
            ((AppState) states.get(stateName)).addListener(listener);
        } else if(pendingListeners.containsKey(stateName)) {
            ((ArrayList) pendingListeners.get(stateName)).add(listener);
        } else {
            listenerList = new ArrayList();
            listenerList.add(listener);
            pendingListeners.put(stateName, listenerList);
        }
    }

}
