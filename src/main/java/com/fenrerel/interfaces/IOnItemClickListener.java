/*
 * Row-tap callback, given the hosting activity, the row's item and its position.
 */
package com.fenrerel.interfaces;

import android.app.Activity;

public interface IOnItemClickListener<T> {
	void onItemClick(Activity activity, T data, int position);
}
