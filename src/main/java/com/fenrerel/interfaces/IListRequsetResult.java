/*
 * Page callback of an IArrayJsonTask; errors arrive through IRequestError.
 */
package com.fenrerel.interfaces;

/**
 * Receives one page of a paged list and whether it was the last one.
 */
public interface IListRequsetResult<T> extends IRequestError {
	void onRequestSuccess(T result, boolean isLastPage);
}
