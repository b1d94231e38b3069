/*
 * Contract for a task that can be run again on demand.
 */
package com.fenrerel.interfaces;

public interface IReloadableTask {
	/**
	 * Runs the task again from the network, skipping the cache.
	 */
	void reload();
}
