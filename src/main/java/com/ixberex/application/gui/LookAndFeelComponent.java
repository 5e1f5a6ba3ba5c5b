package com.ixberex.application.gui;

/**
 * Interface implemented by components of the CBITApplication architecture that
 * can receive Look and Feel notifications.
 * 
 */

public interface LookAndFeelComponent {
 
    public abstract boolean consumesLookAndFeelNotification(String fieldName);
    
    /**
     * Notifies the object with a notification containing data of the given field name.
     */
	public abstract void receiveLookAndFeelNotification(String fieldName, Object fieldData) throws IllegalArgumentException;
}
