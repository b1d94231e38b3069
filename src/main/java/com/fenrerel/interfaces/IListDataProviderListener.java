/*
 * Row hook of ListDataProvider, called after each row's automatic data binding.
 */
package com.fenrerel.interfaces;

import android.view.View;

public interface IListDataProviderListener<T> {
	/**
	 * Fills a row view with the data at position.
	 */
	void onInitializeView(View view, T data, int position);
}
