/*
 * Supplies a Swing table model of state names and their displayed values, kept current by
 * registering as a notification listener on every state of a StateManager. The constructor
 * collects the names, sorts them alphabetically and fills each value through updateValue. Later
 * notifications find the row by name and refresh only its value cell. The lists states and values
 * are parallel: row i of one always matches row i of the other.
 */
package com.ixberex.application.debug;

import com.ixberex.CBITException;
import com.ixberex.application.context.AppState;
import com.ixberex.application.context.AppStateNotificationListener;
import com.ixberex.application.context.StateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class StateTableModel extends AbstractTableModel implements AppStateNotificationListener {

    /** The data to be shown in the table. */
    private ArrayList values;

    /** The names of the states. */
    private ArrayList states;

    public StateTableModel(StateManager manager) throws CBITException {
        states = new ArrayList();
        values = new ArrayList();

        // Get the states from the state manager;
        final Iterator iterator = manager.getStates();
        while (iterator.hasNext()) {
            AppState state = (AppState) iterator.next();
            state.addListener(this);
            states.add(state.getStateName());
            // The placeholder keeps values as long as states, so updateValue always has a slot to
            // set for each row.
            values.add("default");
        }

        // Sort the states
        Object[] s = states.toArray();
        // Names sort by String.compareTo, which is case-sensitive: "Zoom" sorts before "active"
        // because uppercase letters have lower code points.
        Arrays.sort(s, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((String) o1).compareTo((String) o2);
            }
        });

        // Only states is rebuilt in sorted order; values keeps its old order, but every slot is
        // overwritten in the loop below, so the two lists line up again.
        states.clear();

        for (int i = 0; i < s.length; i++) {
            states.add(s[i]);
            updateValue(manager.getState((String) s[i]), i);
        }

        // While the constructor runs no table is attached yet, so this event reaches no listener;
        // the table reads the full row count once it is given the model.
        int row = states.size() - 1;
        fireTableRowsInserted(row,row);
        
    }

    /** The identifiers for the data to be shown in a column. */
    public String getColumnName(int column) {
        // Any column index other than 0 is named "value".
        if (column == 0) {
            return "state";
        } else {
            return "value";
        }
    }

    /** The number of actual rows of data in the table. */
    public int getRowCount() {
        return states.size();
    }

    /** The total number of columns in the table. */
    public int getColumnCount() {
        return 2;
    }

    /**
     * Implement the method responsible for returning the value of the item
     * at the specified row and column address.
     */
    public Object getValueAt(int row, int col) {
        if (col == 0) {
            return states.get(row);
        } else {
            return values.get(row);
        }
    }

    /**
     * Execute when this receives notification about an AppState.
     */
    public void receiveAppStateNotification(AppState state) {

        int index;
        // Rows are found by name with indexOf, so if two states shared a name only the first
        // matching row would ever be updated; column 1 alone changes because names never do.
        if ((index = states.indexOf(state.getStateName())) > -1) {
            updateValue(state,index);
            fireTableCellUpdated(index,1);
        } else {
            // A state whose name was not present when the model was built is rejected rather than
            // added as a new row.
            throw new IllegalStateException("Cannot process notification from state: " + state +
                    ", as it is not recognised.");
        }

    }

    /**
     * Updates the displayed value of the state at the given row, according to the state's type.
     */
    private void updateValue(AppState state, int index) {

        // Update the value
        if (state.getType() == 0) {
           // Type codes are compared as plain ints: 0 shows getValue as is, 1 the data flavor's
           // readable name, 5 a long, 2 an object or the text "null", 3 a boolean, and any other
           // code shows the value and flavor name joined by a comma.
           values.set(index,state.getValue());
        } else if (state.getType() == 1) {
            values.set(index,state.getDataFlavor().getHumanPresentableName());
        } else if (state.getType() == 5) {
            // For example a long value of 42 is stored as the string "42".
            values.set(index,new Long(state.getLongValue()).toString());
        } else if (state.getType() == 2) {
            if (state.getValue() != null) {
                // The object itself is stored, and JTable's default renderer shows it through
                // toString.
                values.set(index,state.getValue());
            } else {
                values.set(index,"null");
            }

        } else if (state.getType() == 3) {
            // Stored as the text "true" or "false".
            values.set(index,new Boolean(state.getBooleanValue()).toString());

        } else {
            values.set(index,state.getValue() + ", " + state.getDataFlavor().getHumanPresentableName());
        }

    }

}
