/*
 * Lays a ListView and three inflated state views in one frame, and showState makes exactly one of
 * the four visible. An IArrayJsonTask reports pages to onRequestSuccess and failures to
 * onRequestError. The loading flag blocks a second request while one is out. hasData records
 * whether a page has arrived since setTask or reloadWithState, which decides between replacing and
 * appending and whether an error may hide the list. Scrolling to the end drives nextPage.
 */
package com.fenrerel.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrerel.interfaces.IArrayJsonTask;
import com.fenrerel.interfaces.IDestroyable;
import com.fenrerel.interfaces.IListDataProviderListener;
import com.fenrerel.interfaces.IListRequsetResult;
import com.fenrerel.interfaces.IOnItemClickListener;
import com.fenrerel.models.ListDataProvider;

import java.util.List;

/**
 * A list that loads its pages from an array task and shows a state while it has none: loading
 * (_loading_layout), no result (_no_result) or error (_network_error, whose _id_refresh button
 * loads again). In a layout it is a plain element with an id (usually _list_view); it builds its
 * own ListView (_wrapped_list_view) and state views. A paged task's next page is asked for when
 * the list is scrolled to its end.
 */
public class StateListView<T> extends FrameLayout implements IListRequsetResult<List<T>>, AbsListView.OnScrollListener {
	private final ListView listView;
	private final View loadingView;
	private final View noResultView;
	private final View errorView;
	private ListDataProvider<T> adapter;
	private IArrayJsonTask<T> task;
	/**
	 * True from a request until its answer or error, which keeps onScroll from asking twice.
	 */
	private boolean loading;
	private boolean hasData;

	public StateListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		listView.setId(R.id._wrapped_list_view);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated against this frame without attaching, so each view gets layout params for this
		// frame and is then added below.
		loadingView = inflater.inflate(R.layout._loading_layout, this, false);
		noResultView = inflater.inflate(R.layout._no_result, this, false);
		errorView = inflater.inflate(R.layout._network_error, this, false);
		addView(loadingView);
		addView(noResultView);
		addView(errorView);
		errorView.findViewById(R.id._id_refresh).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadWithState();
			}
		});
		// This is the default adapter. setAdapter replaces both the field and the list's adapter,
		// and setItemRes and setDataListener act on whichever adapter is current.
		setAdapter(new ListDataProvider<T>(context));
		listView.setOnScrollListener(this);
		showState(null);
	}

	private void showState(View state) {
		listView.setVisibility(state == null ? VISIBLE : GONE);
		loadingView.setVisibility(state == loadingView ? VISIBLE : GONE);
		noResultView.setVisibility(state == noResultView ? VISIBLE : GONE);
		errorView.setVisibility(state == errorView ? VISIBLE : GONE);
	}

	public void setAdapter(ListDataProvider<T> adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	public void setItemRes(int itemRes) {
		adapter.setItemRes(itemRes);
	}

	public void setDataListener(IListDataProviderListener<T> listener) {
		adapter.setDataListener(listener);
	}

	public void setSelector(int resId) {
		listView.setSelector(resId);
	}

	public void setOnItemClickListener(final IOnItemClickListener<T> listener) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The context must be an Activity, or this cast fails on click.
				listener.onItemClick((Activity) getContext(), adapter.getItem(position), position);
			}
		});
	}

	/**
	 * Shows the task's pages; its first page is on its way.
	 */
	public void setTask(IArrayJsonTask<T> task) {
		this.task = task;
		task.setListener(this);
		task.setErrorListener(this);
		loading = true;
		hasData = false;
		showState(loadingView);
	}

	/**
	 * Loads the first page again, showing the loading state.
	 */
	public void reloadWithState() {
		if (task != null) {
			loading = true;
			hasData = false;
			showState(loadingView);
			task.reload();
		}
	}

	@Override
	public void onRequestSuccess(List<T> result, boolean isLastPage) {
		loading = false;
		// Only a task's later pages add to the list; data handed in without a task replaces it.
		adapter.setData(result, hasData && task != null);
		// After setTask, page one replaces the adapter's data because hasData is false; page two
		// then appends, since hasData is now true.
		hasData = true;
		// When the list holds no items at all after this page, the no-result view replaces it.
		showState(adapter.getCount() == 0 ? noResultView : null);
	}

	@Override
	public void onRequestError(String errMsg, boolean isNetworkError) {
		// Cleared on error too, so scrolling to the end can call nextPage again.
		loading = false;
		// Once a page is on screen, a later page's failure keeps the list visible and shows
		// nothing.
		if (!hasData) {
			((TextView) errorView.findViewById(R.id._text_view)).setText(errMsg);
			showState(errorView);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With 20 items, first visible 15 and 5 visible, 15 + 5 >= 20 asks for the next page; an
		// empty list (total 0) never does.
		if (task != null && hasData && !loading && !task.isLastPage() && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			task.nextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void onDetachedFromWindow() {
		// Its screen is closing: the task's late answers are dropped.
		if (task instanceof IDestroyable && ((Activity) getContext()).isFinishing()) {
			((IDestroyable) task).destroy();
		}
		super.onDetachedFromWindow();
	}
}
