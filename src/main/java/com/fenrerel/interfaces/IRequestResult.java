/*
 * Success-or-error callback for a request that produces one value of type T.
 */
package com.fenrerel.interfaces;

public interface IRequestResult<T> extends IRequestError {
	void onRequestSuccess(T result);
}
