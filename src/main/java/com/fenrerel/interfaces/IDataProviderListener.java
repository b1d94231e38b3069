/*
 * Receives a data provider's result, or an error message flagged as a network error or not.
 */
package com.fenrerel.interfaces;

public interface IDataProviderListener<T> {
	void onReceive(T data);

	void onError(String error, boolean isNetworkError);
}
