package com.fenrerel.interfaces;

import android.view.View;

/**
 * Fills the pages of a ViewPagerDataProvider and hears which page is selected.
 */
public interface IViewPagerDataProviderListener<T> {
	void onViewPagerCreateView(View view, int position, T data);

	void onViewPagerDestroyView(View view, int position);

	void onViewPagerPageSelect(View view, int position, T data);
}
