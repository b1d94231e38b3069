package org.fenrerel.jobqueue;

public interface JobQueue<T extends Job> {

	/**
	 * Start the job queue.
	 */
	public void start();

	/**
	 * Stop the job queue.
	 */
	public void stop();

	/**
	 * T is bounded by Job, so the queue can use its priority and cancel state.
	 */
	void add(T job);

}
