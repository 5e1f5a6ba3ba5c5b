/*
 * Opens a scrollable two-column window of application state names and their current values, backed
 * by a StateTableModel that listens for state changes. All building and showing happens in the
 * constructor, so creating an instance is enough to display it.
 */
package com.ixberex.application.debug;

import com.ixberex.CBITException;
import com.ixberex.application.AppCentralManager;
import com.ixberex.application.gui.SmartJFrameChild;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTable;

public class StateTable extends SmartJFrameChild {

    private JTable table;

    public StateTable(AppCentralManager appManager) throws CBITException {
        super(appManager,appManager.frameParent,300,200);

        setTitle("StateTable");
        // The model registers itself on every state of the state manager, so the cells refresh as
        // states change.
        table = new JTable(new StateTableModel(appManager.stateManager));

        table.setPreferredScrollableViewportSize(new Dimension(300, 200));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Column 0 holds state names and column 1 their values; the values column gets the larger
        // share as all columns resize together.
        table.getColumnModel().getColumn(0).setPreferredWidth(150);
        table.getColumnModel().getColumn(1).setPreferredWidth(350);

        JScrollPane tablePane = new JScrollPane(table);
        tablePane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        tablePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        getContentPane().add(tablePane);
        pack();
        setVisible(true);

    }

}
