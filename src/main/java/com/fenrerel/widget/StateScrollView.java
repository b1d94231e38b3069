/*
 * Wraps inflated content in a ScrollView and overlays a loading view and an error view, showing
 * one of the three at a time. setTask registers this view for a task's answers and shows the
 * loading view. The task's success then switches to the content, and its error switches to the
 * error view with its message.
 */
package com.fenrerel.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrerel.interfaces.IDestroyable;
import com.fenrerel.interfaces.IJsonTask;
import com.fenrerel.interfaces.IObjectJsonTask;
import com.fenrerel.interfaces.IReloadableTask;
import com.fenrerel.interfaces.IRequestResult;

/**
 * Scrolling content shown once its task has answered, with the loading (_loading_layout) and
 * error (_network_error, _id_refresh loads again) states of StateListView before that. In a layout
 * it is a plain element with an id (e.g. _scroll_view) holding one child, the content; it wraps
 * that child in its own ScrollView (_wrapped_scroll_view).
 */
public class StateScrollView<T> extends FrameLayout implements IRequestResult<T> {
	private ScrollView scrollView;
	private View loadingView;
	private View errorView;
	private IReloadableTask task;

	public StateScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Built here rather than in the constructor because the layout's children exist only after
		// inflation finishes, so setTask needs inflation done first.
		scrollView = new ScrollView(getContext());
		scrollView.setId(R.id._wrapped_scroll_view);
		while (getChildCount() > 0) {
			View child = getChildAt(0);
			// The child is removed before adding, since a view cannot have two parents; a
			// ScrollView takes only one child.
			removeViewAt(0);
			scrollView.addView(child);
		}
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutInflater inflater = LayoutInflater.from(getContext());
		loadingView = inflater.inflate(R.layout._loading_layout, this, false);
		errorView = inflater.inflate(R.layout._network_error, this, false);
		// Added after the scroll view so they draw above it.
		addView(loadingView);
		addView(errorView);
		errorView.findViewById(R.id._id_refresh).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showState(loadingView);
				// Assumes setTask ran before, since task is read here.
				task.reload();
			}
		});
		showState(null);
	}

	private void showState(View state) {
		scrollView.setVisibility(state == null ? VISIBLE : GONE);
		loadingView.setVisibility(state == loadingView ? VISIBLE : GONE);
		errorView.setVisibility(state == errorView ? VISIBLE : GONE);
	}

	/**
	 * Shows the loading state until the task (already on its way) answers.
	 */
	@SuppressWarnings("unchecked")
	public void setTask(IReloadableTask task) {
		this.task = task;
		// A task that is neither kind gets no listener and stays in the loading state.
		if (task instanceof IObjectJsonTask) {
			((IObjectJsonTask<T>) task).setListener(this);
		}
		if (task instanceof IJsonTask) {
			((IJsonTask) task).setErrorListener(this);
		}
		showState(loadingView);
	}

	@Override
	public void onRequestSuccess(T result) {
		// The result is not used here; only the visible state changes.
		showState(null);
	}

	@Override
	public void onRequestError(String errMsg, boolean isNetworkError) {
		((TextView) errorView.findViewById(R.id._text_view)).setText(errMsg);
		showState(errorView);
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
