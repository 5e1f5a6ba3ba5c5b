/*
 * Binds Ctrl+Shift+E on the main frame's menu bar to open the error manager, so the shortcut works
 * whenever the main window has focus.
 */
package com.ixberex.application.actions;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.ErrorManager;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class ShowErrorManagerAction extends AbstractAction {

    private AppCentralManager appManager;

    public ShowErrorManagerAction(AppCentralManager appManager) {
        super("Show Error Manager");
        this.appManager = appManager;
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_MASK);
        // The main frame must already have a menu bar, since getJMenuBar() returns null otherwise
        // and registration would throw.
        appManager.frameParent.getJMenuBar().registerKeyboardAction(this, "ErrorManager", ks, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            ErrorManager.display();
        } catch (Exception ex) {
            // Failures from ErrorManager.display are only printed, so none reach the event thread.
            ex.printStackTrace();
        }
    }

}
