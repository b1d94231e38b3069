/*
 * Reusable row-tap handler bound to one activity class; ActivityUtil starts that screen and passes
 * along the tapped item.
 */
package com.fenrerel.models;

import android.app.Activity;

import com.fenrerel.interfaces.IOnItemClickListener;
import com.fenrerel.utils.ActivityUtil;

/**
 * Opens the screen with the tapped row's data as "data".
 */
public class OnItemClickListenerOpenActivity<T> implements IOnItemClickListener<T> {
	private final Class<? extends Activity> clazz;

	public OnItemClickListenerOpenActivity(Class<? extends Activity> clazz) {
		this.clazz = clazz;
	}

	@Override
	public void onItemClick(Activity activity, T data, int position) {
		ActivityUtil.startActivity(activity, clazz, data);
	}
}
