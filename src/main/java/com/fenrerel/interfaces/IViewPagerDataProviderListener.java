/*
 * Page lifecycle hooks of ViewPagerDataProvider: fill a page when it is created, release it when
 * destroyed, and react when it is selected.
 */
package com.fenrerel.interfaces;

import android.view.View;

public interface IViewPagerDataProviderListener<T> {
	void onViewPagerCreateView(View view, int position, T data);

	void onViewPagerDestroyView(View view, int position);

	void onViewPagerPageSelect(View view, int position, T data);
}
