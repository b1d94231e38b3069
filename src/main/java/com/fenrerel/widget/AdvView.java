/*
 * Keeps a list of advert items, a ViewPager whose adapter builds one LoadingImageView per item,
 * and a row of dots whose colours follow the selected page. setData, called directly or through
 * onReceive from a provider, swaps the list, rebuilds the dots and makes the pager rebuild its
 * pages. start and stop schedule or cancel the self-reposting next runnable on this view's message
 * queue.
 */
package com.fenrerel.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenrerel.interfaces.IDataProvider;
import com.fenrerel.interfaces.IDataProviderListener;
import com.fenrerel.interfaces.IListDataProviderListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of adverts that turns to the next page every few seconds while started, with a row of
 * dots marking the current page. In a layout it is a plain element with an id; it builds its own
 * ViewPager (_adv_view_pager) and dots (_indicator_view). Each page is a LoadingImageView filled by
 * the IListDataProviderListener (an Integer item is taken as a drawable, a String as an image URL
 * when no listener is set). Items come from setData or from an IDataProvider, which also fills the
 * pages when it is an IListDataProviderListener and none is set.
 */
public class AdvView<T> extends FrameLayout implements IDataProviderListener<List<T>> {

	public interface OnClickAdvViewListener<T> {
		void onClickAdvView(View view, int position, T data);
	}

	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final long INTERVAL = 4000;

	private final ViewPager viewPager;
	private final LinearLayout indicator;
	private List<T> data = new ArrayList<T>();
	private IListDataProviderListener<T> listDataProviderListener;
	private OnClickAdvViewListener<T> clickListener;

	/**
	 * Reposts itself every time, so once started it runs until stop or destroy removes it. With 3
	 * items, page 2 moves to (2+1)%3 = 0; with 0 or 1 item the page is left alone.
	 */
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (data.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % data.size(), true);
			}
			postDelayed(this, INTERVAL);
		}
	};

	public AdvView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		viewPager.setId(R.id._adv_view_pager);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(context);
		indicator.setId(R.id._indicator_view);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		params.bottomMargin = 8;
		addView(indicator, params);
		// Field initialisers run before this constructor body, so the adapter instance already
		// exists here.
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markIndicator(position);
			}
		});
	}

	public void setData(List<T> data) {
		this.data = data;
		adapter.notifyDataSetChanged();
		indicator.removeAllViews();
		// Dots are 8dp squares with half a dot of margin on each side; at density 2 that is 16px
		// dots with 8px on each side.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < data.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = lp.rightMargin = size / 2;
			indicator.addView(dot, lp);
		}
		// The new dots start uncoloured, so the dot for the page already current is marked here.
		markIndicator(viewPager.getCurrentItem());
	}

	private void markIndicator(int position) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			indicator.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
		}
	}

	public void setDataProvider(IDataProvider<List<T>> provider) {
		// A listener set beforehand wins; otherwise a provider that can also fill pages is used
		// for that.
		if (listDataProviderListener == null && provider instanceof IListDataProviderListener) {
			listDataProviderListener = (IListDataProviderListener<T>) provider;
		}
		provider.setListener(this);
		provider.load();
	}

	@Override
	public void onReceive(List<T> data) {
		setData(data);
	}

	/**
	 * Errors are ignored, so the pages already shown stay.
	 */
	@Override
	public void onError(String error, boolean isNetworkError) {
	}

	public void setListDataProviderListener(IListDataProviderListener<T> listener) {
		this.listDataProviderListener = listener;
	}

	public void setOnClickAdvViewListener(OnClickAdvViewListener<T> listener) {
		this.clickListener = listener;
	}

	/**
	 * Starts turning the pages.
	 */
	public void start() {
		// Removing first keeps repeated start calls from stacking several timers and speeding up
		// the turns.
		removeCallbacks(next);
		postDelayed(next, INTERVAL);
	}

	public void stop() {
		removeCallbacks(next);
	}

	public void destroy() {
		stop();
		// Click handlers on existing pages read clickListener at click time, so clearing it
		// silences them.
		listDataProviderListener = null;
		clickListener = null;
	}

	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager discard and rebuild every page on
			// notifyDataSetChanged, so new data appears even at unchanged positions.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final LoadingImageView view = new LoadingImageView(getContext());
			final T item = data.get(position);
			if (listDataProviderListener != null) {
				listDataProviderListener.onInitializeView(view, item, position);
			} else if (item instanceof Integer) {
				view.setImage((Integer) item);
			} else if (item instanceof String) {
				view.load((String) item);
			}
			// position and item are captured when the page is built, and rebuilt pages capture
			// fresh ones.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onClickAdvView(v, position, item);
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};
}
