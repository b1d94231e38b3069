/*
 * Turns a header of tabs and a content frame of pages into a tab pane backed by a ViewPager,
 * during onFinishInflate. A ViewPagerAdapter serves as both adapter and page-change listener and
 * sends selections to onSwitch. onSwitch marks the matching header child selected, tells the
 * listener, and tracks per page whether it was shown before. Header clicks go through setCurrent.
 */
package com.fenrerel.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenrerel.models.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs over pages. In a layout (id _tab_pane_view) it is a RelativeLayout holding a view with id
 * _tab_pane_header, one child per tab (a TextView with the tab's title), and a FrameLayout with id
 * _tab_pane_content whose children are the pages, placed by RelativeLayout rules (e.g. the content
 * layout_below the header). On inflation the pages move into a ViewPager (_tab_pane_pager) that
 * takes the content's place and layout params. A header child is selected while its page shows;
 * tapping it shows that page.
 */
public class TabPaneView extends RelativeLayout {

	public interface OnTabPaneViewSwitchListener {
		/**
		 * firstSwitch is true the first time the page at index shows.
		 */
		void onTabPaneViewSwitch(View view, int index, boolean firstSwitch);
	}

	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	private ViewGroup header;
	private OnTabPaneViewSwitchListener listener;
	private boolean[] shown;

	public TabPaneView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		header = (ViewGroup) findViewById(R.id._tab_pane_header);
		ViewGroup content = (ViewGroup) findViewById(R.id._tab_pane_content);
		List<View> pages = new ArrayList<View>();
		while (content.getChildCount() > 0) {
			pages.add(content.getChildAt(0));
			// Pages are detached from the content frame so the adapter can add them to the pager.
			content.removeViewAt(0);
		}
		shown = new boolean[pages.size()];
		viewPager = new ViewPager(getContext());
		viewPager.setId(R.id._tab_pane_pager);
		ViewGroup parent = (ViewGroup) content.getParent();
		int index = parent.indexOfChild(content);
		parent.removeView(content);
		// Takes the content frame's slot and layout params, so its RelativeLayout rules now place
		// the pager.
		parent.addView(viewPager, index, content.getLayoutParams());
		adapter = new ViewPagerAdapter(pages) {
			@Override
			public void onPageSelected(int position) {
				onSwitch(position);
			}
		};
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(adapter);
		// A missing header is tolerated here and in onSwitch.
		for (int i = 0; header != null && i < header.getChildCount(); i++) {
			final int tab = i;
			header.getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrent(tab);
				}
			});
		}
	}

	private void onSwitch(int index) {
		for (int i = 0; header != null && i < header.getChildCount(); i++) {
			header.getChildAt(i).setSelected(i == index);
		}
		if (listener != null) {
			// shown is updated only while a listener is set, so switches made before setListener
			// do not count.
			boolean first = !shown[index];
			shown[index] = true;
			listener.onTabPaneViewSwitch(adapter.getView(index), index, first);
		}
	}

	public void setListener(OnTabPaneViewSwitchListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the page and tells the listener, even when it is already the current one.
	 */
	public void setCurrent(int index) {
		// The pager reports no selection when told to show its current page, including page 0 at
		// the start, so onSwitch is called directly.
		if (viewPager.getCurrentItem() == index) {
			onSwitch(index);
		} else {
			viewPager.setCurrentItem(index);
		}
	}

	public void setOnViewPagerCreateLiserner(ViewPagerAdapter.OnViewPagerCreateLiserner listener) {
		// adapter exists only after onFinishInflate, so this must be called later.
		adapter.setOnViewPagerCreateLiserner(listener);
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public ViewPagerAdapter getAdapter() {
		return adapter;
	}
}
