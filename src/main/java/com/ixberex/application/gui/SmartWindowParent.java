/*
 * A window that other windows are opened from; the smart child dialogs and frames take one as
 * their parent.
 */
package com.ixberex.application.gui;

public interface SmartWindowParent {
}
