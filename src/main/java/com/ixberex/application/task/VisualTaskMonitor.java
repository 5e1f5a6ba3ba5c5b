/*
 * Shows a modal dialog that follows a Task: the operations it has started, a progress bar and a
 * cancel button. startMonitoring builds the TaskProgressMeter, arms a delayed show, starts a 500
 * ms polling timer and then starts the task. Each tick copies the task's metrics into the dialog.
 * If the user cancelled, the tick completes the task and closes the dialog. If the task's state is
 * 2, it just closes the dialog. A task must be attached through TaskMonitor.attach before
 * monitoring starts.
 */
package com.ixberex.application.task;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.ErrorManager;
import com.ixberex.core.task.Task;
import com.ixberex.core.task.TaskMetrics;
import com.ixberex.core.task.TaskMonitor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class VisualTaskMonitor extends TaskMonitor {
    /**
     * One dialog per monitored task. The cancelled and hidden flags decide whether the delayed
     * show may reveal it and whether the polling timer should end the task.
     */
    class TaskProgressMeter implements ActionListener {

        public TaskProgressMeter(AppCentralManager manager, JFrame frame, Task task) {
            this.task = task;
            shownOperations = 0;
            dialog = new JDialog(frame, task.getName(), true);
            // The progress bar needs an extra 20 pixels of height, so the dialog is 215 high with
            // it and 195 without.
            if(showProgressBar) {
                dialog.setSize(350, 215);
            } else {
                dialog.setSize(350, 195);
            }
            // Centres the dialog on screen; on a 1920-pixel-wide screen the x position is (1920 -
            // 350) / 2 = 785.
            dialog.setLocation((java.awt.Toolkit.getDefaultToolkit().getScreenSize().width - dialog.getWidth()) / 2, (java.awt.Toolkit.getDefaultToolkit().getScreenSize().height - dialog.getHeight()) / 2);
            dialog.setResizable(false);
            dialog.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent arg0) {
                    // Closing the window counts as cancelling, same as the button.
                    close();
                }
            });
            JPanel content = (JPanel)dialog.getContentPane();
            content.setLayout(new FlowLayout());
            JLabel label = new JLabel(manager.getLanguageString("visual_task_monitor_operations"));
            label.setPreferredSize(new Dimension(dialog.getWidth() - 50, 15));
            label.setHorizontalTextPosition(SwingConstants.LEFT);
            JPanel operations_panel;
            (operations_panel = new JPanel()).setLayout(new BorderLayout());
            // "Before" is BorderLayout.LINE_START, putting the label at the leading edge.
            operations_panel.add(label, "Before");
            operationsArea = new JTextArea();
            operationsArea.setEditable(false);
            JScrollPane scroll;
            (scroll = new JScrollPane(operationsArea)).setPreferredSize(new Dimension(dialog.getWidth() - 50, 100));
            cancelButton = new JButton(manager.getLanguageString("cancel_button"));
            cancelButton.addActionListener(this);
            content.add(operations_panel);
            content.add(scroll);
            // Created even when not shown, because update always writes to it.
            progressBar = new JProgressBar();
            if(showProgressBar) {
                progressBar.setPreferredSize(new Dimension(dialog.getWidth() - 50, 20));
                progressBar.setMaximumSize(new Dimension(dialog.getWidth() - 50, 20));
                progressBar.setMinimum(0);
                progressBar.setMaximum(100);
                progressBar.setValue(0);
                progressBar.setStringPainted(true);
                content.add(progressBar);
            }
            content.add(cancelButton);
            showTimer = null;
            cancelled = false;
            hidden = false;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Only the cancel button registers this listener, but the source is still checked.
            if(e.getSource() == cancelButton) {
                cancelled = true;
                dialog.dispose();
            }
        }

        final void close() {
            // Setting cancelled lets the polling timer complete the task on its next tick, and
            // stops any pending show timer from revealing the dialog.
            cancelled = true;
            dialog.dispose();
        }

        public final void cancel() {
            close();
        }

        public final void hide() {
            // Hides without cancelling, so monitoring continues and show can bring the dialog
            // back.
            hidden = true;
            dialog.setVisible(false);
        }

        public final boolean isCancelled() {
            return cancelled;
        }

        public final void startTimer(int delay) {
            hidden = false;
            // One-shot: the timer stops itself on its first tick and shows the dialog only if it
            // was neither cancelled nor hidden meanwhile. Each call creates a new timer.
            showTimer = new Timer(delay, new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent arg0) {
                    ((Timer)arg0.getSource()).stop();
                    if(!cancelled && !hidden) {
                        dialog.setVisible(true);
                    }
                }
            });
            showTimer.start();
        }

        public final void show() {
            hidden = false;
            // A zero delay still defers showing to the event queue.
            startTimer(0);
        }

        public final void update() {
            TaskMetrics new_metrics = task.getMetrics();
            if(progressBar.getMinimum() != 0) {
                progressBar.setMinimum(0);
            }
            if(progressBar.getMaximum() != new_metrics.getTotal()) {
                progressBar.setMaximum(new_metrics.getTotal());
            }
            progressBar.setValue(new_metrics.getProgress());
            if(shownOperations < new_metrics.getOperationCount()) {
                int i = shownOperations;
                do {
                    if(i >= new_metrics.getOperationCount()) {
                        break;
                    }
                    java.text.SimpleDateFormat formatter;
                    (formatter = new SimpleDateFormat()).applyPattern("hh:mm:ss a");
                    String operation_date = formatter.format(new_metrics.getOperationDate(i));
                    operationsArea.append((new StringBuilder()).append(new_metrics.getOperation(i)).append(" (started ").append(operation_date).append(")\n").toString());
                    i++;
                } while(true);
                operationsArea.revalidate();
                shownOperations = new_metrics.getOperationCount();
            }
        }

        JDialog dialog;
        private JProgressBar progressBar;
        private JTextArea operationsArea;
        private JButton cancelButton;
        Timer showTimer;
        /**
         * Number of operation lines already appended to operationsArea.
         */
        private int shownOperations;
        boolean cancelled;
        boolean hidden;
        private Task task;
    }


    public VisualTaskMonitor(AppCentralManager manager) {
        this.manager = manager;
        showProgressBar = true;
        // Created but not started here; startMonitoring starts it, and the tick stops it once the
        // dialog is closed.
        timer = new Timer(500, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                try {
                    if(progressMeter.isCancelled()) {
                        // complete sets the metrics value to maximum, so the update that follows
                        // shows a full bar before the dialog closes.
                        task.complete();
                        progressMeter.update();
                        progressMeter.cancel();
                        timer.stop();
                    } else
                    if(task.getState() == Task.FINISHED) {
                        progressMeter.update();
                        progressMeter.cancel();
                        timer.stop();
                    } else {
                        progressMeter.update();
                    }
                } catch(Exception s) {
                    ErrorManager.logException(s);
                }
            }
        });
    }

    @Override
    public final void hide() {
        // Requires startMonitoring first, since progressMeter is only built there.
        progressMeter.hide();
    }

    @Override
    public final void show() {
        progressMeter.show();
    }

    public final void startMonitoring(boolean indefinite_operation, int auto_show_time) {
        if(task == null) {
            // Without an attached task nothing is built, and no error is reported.
            return;
        }
        try {
            if(manager.frameParent != null) {
                progressMeter = new TaskProgressMeter(manager, manager.frameParent, task);
            } else {
                // A fresh JFrame serves as owner when the application has no parent frame.
                progressMeter = new TaskProgressMeter(manager, new JFrame(), task);
            }
            // The dialog appears only after auto_show_time milliseconds, so short tasks may finish
            // without it ever showing.
            progressMeter.startTimer(auto_show_time);
            timer.start();
            // The meter and timer exist before the task starts, so the first tick always finds
            // them.
            task.start();
        } catch(Exception s) {
            ErrorManager.logException(s);
            // A failure while setting up marks the task failed and stops polling.
            task.fail();
            timer.stop();
            if(progressMeter != null) {
                progressMeter.cancel();
            }
        }
    }

    VisualTaskMonitor.TaskProgressMeter progressMeter;
    boolean showProgressBar;
    private AppCentralManager manager;


}
