package org.fenrerel.jobqueue;

/**
 * Performs the actual work for a dispatched job of type T.
 */
public interface JobHandler<T> {

	/**
	 * real work Method.
	 */
	void onExecuteJob(T job);

}
