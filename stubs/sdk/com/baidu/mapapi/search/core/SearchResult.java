// Stand-in for the Baidu map SDK's SearchResult: the outcome of a route search.
package com.baidu.mapapi.search.core;

public class SearchResult {
	/**
	 * Three codes only; the SDK has many more.
	 */
	public enum ERRORNO {
		NO_ERROR,
		/** No route between the points (the same point, or no bus line serves them). */
		RESULT_NOT_FOUND,
		/** An end named by place is ambiguous; the stand-in planner takes points only, so never given. */
		AMBIGUOUS_ROURE_ADDR
	}

	public final ERRORNO error;

	protected SearchResult(ERRORNO error) {
		this.error = error;
	}
}
