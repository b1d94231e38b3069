/*
 * Error callback shared by the request listeners, with a flag for network failures.
 */
package com.fenrerel.interfaces;

public interface IRequestError {
	void onRequestError(String errMsg, boolean isNetworkError);
}
