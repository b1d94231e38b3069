package com.fenrerel.interfaces;

import android.view.View;

/**
 * Fills one row or page view with its data.
 */
public interface IListDataProviderListener<T> {
	void onInitializeView(View view, T data, int position);
}
