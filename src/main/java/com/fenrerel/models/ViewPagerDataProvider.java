/*
 * Pager adapter that inflates a fresh page view for each position when asked, and keeps the live
 * views in a SparseArray by position. onPageSelected can therefore hand the listener the view that
 * is on screen. The data list is held by reference, not copied. destroy() drops the listener and
 * the inflater when the host goes away.
 */
package com.fenrerel.models;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrerel.interfaces.IViewPagerDataProviderListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per item, inflated from the layout and filled by the listener, which also hears which
 * page is selected.
 */
public class ViewPagerDataProvider<T> extends PagerAdapter implements ViewPager.OnPageChangeListener {
	private LayoutInflater inflater;
	private final int layoutId;
	private IViewPagerDataProviderListener<T> listener;
	private List<T> data = new ArrayList<T>();
	/**
	 * Holds only pages that are currently in the container. destroyItem removes the entry, so get
	 * returns null for a page the pager has not put up.
	 */
	private final SparseArray<View> views = new SparseArray<View>();

	public ViewPagerDataProvider(LayoutInflater inflater, int layoutId, IViewPagerDataProviderListener<T> listener) {
		this.inflater = inflater;
		this.layoutId = layoutId;
		this.listener = listener;
	}

	public void setData(List<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(layoutId, container, false);
		// The listener fills the view before it is attached, so it must be set whenever the pager
		// can create pages.
		listener.onViewPagerCreateView(view, position, data.get(position));
		container.addView(view);
		views.put(position, view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		views.remove(position);
		if (listener != null) {
			listener.onViewPagerDestroyView(view, position);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (listener != null) {
			listener.onViewPagerPageSelect(views.get(position), position, data.get(position));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void destroy() {
		listener = null;
		inflater = null;
		views.clear();
	}
}
