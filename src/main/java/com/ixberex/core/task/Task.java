/*
 * Abstract named unit of work whose subclasses supply execute; it owns a TaskMetrics made in the
 * constructor, and start and complete reset its progress before setting state to RUNNING or
 * FINISHED; fail ends it without completing its progress.
 */
package com.ixberex.core.task;

public  abstract class Task {


	public int getState() {
		return state;
	}

	public TaskMetrics getMetrics() {
		return this.metrics;
	}

	public String getName() {
		return this.name;
	}

	public void complete () {
		metrics.resetProgress();
		state = FINISHED;
	}

	public void fail () {
		state = FINISHED;
	}

	public abstract void execute();


	protected TaskMetrics metrics;

	protected String name;
	protected int state = NEW;

	public final static int NEW = 0;
	public final static int RUNNING = 1;
	public final static int FINISHED = 2;

	public Task (String name) {
		this.name = name;
		metrics = new TaskMetrics();
	}

	public void start () {
		metrics.resetProgress();
		state = RUNNING;
	}

}
