/*
 * Accepts requests for processing and clears cached data for a request.
 */
package com.fenrerel.models.http.core;

public interface RequestQueue {

	void add(Request request);
	void addNetTask(Request request);
	void clearCache(Request request);
}
