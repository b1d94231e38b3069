/*
 * Source whose load() delivers data, or an error, to the listener given by setListener.
 */
package com.fenrerel.interfaces;

public interface IDataProvider<T> {
	void load();

	void setListener(IDataProviderListener<T> listener);
}
