/*
 * Abstract monitor bound to a Task by attachTask, which rejects null and registers this monitor
 * with the task's metrics.
 */
package com.ixberex.core.task;

import javax.swing.Timer;

public abstract class TaskMonitor {

  protected Task task;
  protected Timer timer;

  public TaskMonitor() {

  }

	public void attachTask(Task _task) {
		if (_task == null) {
			throw new IllegalArgumentException(
				"Cannot create a new TaskMonitor object with a null task");
		}
		else {
			task = _task;
			task.getMetrics().setMonitor(this);
		}
	}


	public abstract void hide();

	public abstract void show();

}
