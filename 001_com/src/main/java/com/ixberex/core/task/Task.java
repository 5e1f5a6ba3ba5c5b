/*
 * Abstract named unit of work whose subclasses supply execute; it owns a TaskMetrics made in the
 * constructor, and start and finish reset its progress before setting state to RUNNING or
 * FINISHED.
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

	public void finish () {
		metrics.resetProgress();
		state = FINISHED;
	}

	public abstract void execute();


	protected TaskMetrics metrics;

	protected String name;
	protected int state = NEW;

	public final static int NEW = 0;
	public final static int RUNNING = 2;
	public final static int FINISHED = 3;

	public Task (String name) {
		this.name = name;
		metrics = new TaskMetrics();
	}

	public void start () {
		metrics.resetProgress();
		state = RUNNING;
	}

}
