package org.fenrerel.jobqueue;

/**
 * A job queue that also accepts handlers to run its jobs.
 */
public interface JobQueueManager<T extends Job> extends JobQueue<T> {

	/**
	 * Add a JobHandler.
	 */
	void addJobHandler(JobHandler<T> handler);

}
