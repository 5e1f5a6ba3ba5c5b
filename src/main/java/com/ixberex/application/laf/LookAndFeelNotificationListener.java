/*
 * Callback that receives a key and payload from LookAndFeelManager.
 */
package com.ixberex.application.laf;

public interface LookAndFeelNotificationListener {

    public abstract void receiveLookAndFeelNotification(String s, Object obj);
}
