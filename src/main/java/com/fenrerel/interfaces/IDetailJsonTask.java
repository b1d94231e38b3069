/*
 * JSON task whose result arrives as one typed value through an IRequestResult listener.
 */
package com.fenrerel.interfaces;

public interface IDetailJsonTask<T> extends IJsonTask {
	IJsonTask setListener(IRequestResult<T> listener);
}
