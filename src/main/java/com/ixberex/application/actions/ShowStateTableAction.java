/*
 * Binds Ctrl+Shift+S on the main frame's menu bar to open a window listing every application state
 * and its current value.
 */
package com.ixberex.application.actions;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.debug.StateTable;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class ShowStateTableAction extends AbstractAction {

    private AppCentralManager appManager;

    public ShowStateTableAction(AppCentralManager appManager) {
        super("Show State Table");
        this.appManager = appManager;
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_MASK);
        // The main frame must already have a menu bar when the action is constructed, or this call
        // throws.
        appManager.frameParent.getJMenuBar().registerKeyboardAction(this, "Show State Table", ks, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // A fresh StateTable, with its own model listening to every state, is built on each
            // invocation.
            new StateTable(appManager).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
