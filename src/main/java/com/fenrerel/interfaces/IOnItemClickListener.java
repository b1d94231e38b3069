package com.fenrerel.interfaces;

import android.app.Activity;

/**
 * Told which row of a list was tapped, with the row's data.
 */
public interface IOnItemClickListener<T> {
	void onItemClick(Activity activity, T data, int position);
}
