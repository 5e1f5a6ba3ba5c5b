/*
 * Runs a subclass's doInBackground on a SwingWorker background thread as part of the Task
 * lifecycle. start wraps the work in a worker, marks the task running (state 1) and launches it.
 * complete and fail interrupt the worker before Task records the final state. They rely on start
 * having run, because worker is only assigned there.
 */
package com.ixberex.application.task;

import com.ixberex.application.AppCentralManager;
import com.ixberex.application.ErrorManager;
import com.ixberex.core.task.Task;

public abstract class SwingTask extends Task {

    public SwingTask(AppCentralManager manager, String task_name) {
        super(task_name);
    }

    public abstract Object doInBackground();

    /**
     * Runs the task's work on the calling thread.
     */
    public void execute() {
        doInBackground();
    }

    @Override
    public void complete() {
        worker.cancel();
        super.complete();
    }

    @Override
    public final void start() {
        try {
            worker = new SwingWorker() {

                @Override
                public final Object doInBackground() {
                    try {
                        return SwingTask.this.doInBackground();
                    } catch(Exception e) {
                        ErrorManager.logException(e);
                        return null;
                    }
                }
            };
            if(worker != null) {
                state = RUNNING;
                worker.execute();
            } else {
                state = FINISHED;
            }
        } catch(Exception e){
            ErrorManager.logException(e);
        }
    }

    @Override
    public final void fail() {
        worker.cancel();
        super.fail();
    }

    private SwingWorker worker;
}
