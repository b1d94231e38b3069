/*
 * JSON task whose single value result goes to an IRequestResult listener.
 */
package com.fenrerel.interfaces;

public interface IValueJsonTask<T> extends IJsonTask {
	IJsonTask setListener(IRequestResult<T> listener);
}
