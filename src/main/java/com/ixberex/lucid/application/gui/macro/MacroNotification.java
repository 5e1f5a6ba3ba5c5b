package com.ixberex.lucid.application.gui.macro;

/**
 * Notification sent by a MacroPlayer to its listeners when the playback
 * state changes.  The MacroPlayer sends 0 when playback starts, 1 when it
 * is paused, 2 when it is stopped and 8 when no macro is set.
 */
class MacroNotification {

    /**
     * Codes 0, 1, 2 and 8 are the playback states listed above.
     */
    private int code;


    /**
     * Constructor method
     * 
     * @param code Message code identifying the playback state.
     */
    MacroNotification(int code) {
        this.code = code;
    }


    /**
     * Returns the code identifying the playback state.
     *
     * @return  the notification code.
     */
    int getCode() {
        return code;
    }
}
