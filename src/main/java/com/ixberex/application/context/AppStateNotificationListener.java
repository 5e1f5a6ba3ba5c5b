/*
 * Callback that an AppState invokes, passing itself, when it notifies.
 */
package com.ixberex.application.context;

public interface AppStateNotificationListener {

    public void receiveAppStateNotification(AppState as);

}
