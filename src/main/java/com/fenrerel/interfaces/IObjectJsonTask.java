/*
 * JSON task that delivers one parsed object to an IRequestResult listener.
 */
package com.fenrerel.interfaces;

public interface IObjectJsonTask<T> extends IJsonTask {
	IJsonTask setListener(IRequestResult<T> listener);
}
