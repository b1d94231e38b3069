package org.fenrerel.jobqueue;

/**
 * Contract for cancellable jobs that carry a priority and compare to each other.
 */
public interface Job extends Comparable<Job> {

	public enum Priority {
		LOW, NORMAL, HIGH, IMMEDIATE
	}

	Priority getPriority();

	void cancel();

	boolean isCanceled();

}
