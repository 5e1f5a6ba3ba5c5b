package com.ixberex.lucid.application.gui.macro;

/**
 * Implemented by the controls that need to follow a MacroPlayer's playback state.
 */
interface MacroNotificationListener {


    /**
     * Called when the macro notification is received.
     * 
     * @param n  The <code>MacroNotification</code> object.
     */
    void receiveMacroNotification(MacroNotification n);
}
