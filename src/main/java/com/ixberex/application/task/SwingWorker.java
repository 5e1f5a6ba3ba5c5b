/*
 * Runs doInBackground on its own thread and then posts a callback to the Swing event thread. The
 * constructor only creates the thread. execute starts it, and cancel interrupts it. The thread
 * reference lives in ThreadVar and is cleared on finish or cancel, so later execute or cancel
 * calls do nothing.
 */
package com.ixberex.application.task;

import javax.swing.SwingUtilities;

public abstract class SwingWorker {

    public SwingWorker() {
        final Runnable finishedCallback = new Runnable() {

            @Override
            public void run() {
                // nothing left to do once the work has finished
            }
        };
        Runnable workRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    setResult(doInBackground());
                }
                finally
                {
                    // Clearing in finally means cancel after completion never interrupts a
                    // finished thread, and execute cannot start it again.
                    threadHolder.clear();
                }
                // Reached only when doInBackground returned normally; an exception skips the
                // event-thread callback.
                SwingUtilities.invokeLater(finishedCallback);
            }
        };
        Thread threadx = new Thread(workRunnable);
        threadHolder = new ThreadVar(threadx);
    }

    final void setResult(Object obj) {
    	synchronized(SwingWorker.this) {
        }
    }

    public abstract Object doInBackground();

    public final void execute() {
        Thread threadx;
        if((threadx = threadHolder.get()) != null) {
            // Priority 1 is Thread.MIN_PRIORITY, so the work yields to the event thread.
            threadx.setPriority(1);
            threadx.start();
        }

    }

    public final void cancel() {
        Thread threadx;
        if((threadx = threadHolder.get()) != null) {
            threadx.interrupt();
        }
        // Cleared even when no thread was held, so a cancelled worker can never be started.
        threadHolder.clear();
    }

    ThreadVar threadHolder;

    /**
     * Holds the worker thread until it has finished or been cancelled.
     */
    static class ThreadVar {

        private Thread thread;

        ThreadVar(Thread thread) {
        	this.thread = thread;
        }

        final synchronized Thread get() {
            return thread;
        }

        final synchronized void clear() {
        	thread = null;
        }
    }
}
