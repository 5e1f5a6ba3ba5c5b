/*
 * Records progress for one task: a log of operation names kept in step with the times they were
 * added, and a progress figure out of a total of 100 that addTimedOperation advances by folding
 * each step's share into a running sum. The monitor is only stored here.
 */
package com.ixberex.core.task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TaskMetrics {

	public int getProgress() {
		return this.progress;
	}

	public int getTotal() {
		return this.total;
	}

	public int getCount() {
		return this.count;
	}

	public int getOperationCount() {
		return operationNames.size();
	}

	public String getOperation(int index) {
		// Only the upper bound is checked; a negative index reaches ArrayList.get, which throws
		// its own IndexOutOfBoundsException.
		if (operationNames.size() > index) {
			return (String) operationNames.get(index);
		}
		else {
			throw new IllegalArgumentException(
			"Cannot retrieve operation at: " + index +
			" because it is out of bounds.");
		}
	}

	public Date getOperationDate(int index) {
		if (operationDates.size() > index) {
			return (Date) operationDates.get(index);
		}
		else {
			throw new IllegalArgumentException(
			"Cannot retrieve date for operation at: " + index +
			" because it is out of bounds.");
		}
	}

	public void addOperation(String operationName) {
		operationDates.add(Calendar.getInstance().getTime());
		operationNames.add(operationName);
	}

	public void addTimedOperation (String operationName,
 											int timePercentage) {
		// The share given by the previous call now counts as done: calls with 30 and then 50 leave
		// progress at 0 and then 30, with 50 pending.
		int progress = cumulativeElapsed + pendingElapsed;
		previousProgress = 0;
		this.progress = progress;
		this.cumulativeElapsed = progress;
		this.pendingElapsed = timePercentage;
		addOperation(operationName);
	}

	public void resetProgress() {
		// Sets progress to total (100), not to 0.
		progress = total;
	}

	public void setMonitor(TaskMonitor taskMonitor) {
		monitor = taskMonitor;
	}

  private int progress = 0;
  private int total;
  private int count;
  private ArrayList operationNames;
  private ArrayList operationDates;
  private TaskMonitor monitor;

	private int pendingElapsed;
	private int cumulativeElapsed;
	private int initialLimit;
	private int previousProgress;


	public TaskMetrics() {
		pendingElapsed = 0;
		cumulativeElapsed = 0;
		count = 0;
		total = initialLimit = 100;
		operationNames = new ArrayList();
		operationDates = new ArrayList();
		monitor = null;
	}
}
