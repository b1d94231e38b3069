/*
 * Pager adapter over a fixed list of prebuilt views, one page each. A per-index flag makes the
 * create listener fire at most once per page. A page the pager destroys is detached but stays in
 * the list, and it comes back as the same view.
 */
package com.fenrerel.models;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages that are given views. The create listener hears of each page once, when the pager first
 * puts it up (or, for a page already up, when the listener is set).
 */
public class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	public interface OnViewPagerCreateLiserner {
		void onViewCreated(View view, int index);
	}

	private final List<View> views;
	/**
	 * Sized once from the list, so the list of views must not grow after construction.
	 */
	private final boolean[] created;
	private OnViewPagerCreateLiserner createListener;

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
		this.created = new boolean[views.size()];
	}

	public void setOnViewPagerCreateLiserner(OnViewPagerCreateLiserner listener) {
		this.createListener = listener;
		for (int i = 0; i < views.size(); i++) {
			// A parent means the pager has already put that page up. The new listener therefore
			// catches up on pages that were shown before it was set.
			if (views.get(i).getParent() != null) {
				onCreated(i);
			}
		}
	}

	private void onCreated(int index) {
		if (createListener != null && !created[index]) {
			created[index] = true;
			createListener.onViewCreated(views.get(index), index);
		}
	}

	public View getView(int index) {
		return views.get(index);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The guard prevents adding the view a second time, which addView rejects with an
		// exception for a child that already has a parent.
		if (view.getParent() == null) {
			container.addView(view);
		}
		onCreated(position);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
