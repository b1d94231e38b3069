/*
 * The adapter keeps its own single list of items: setData with append false replaces it, and with
 * append true extends it. getView reuses recycled rows and fills them in a fixed order: first
 * ViewUtil.setBinddataViewValues, then the listener, then the reflective button wiring.
 */
package com.fenrerel.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrerel.auto.ItemEventHandler;
import com.fenrerel.interfaces.IItemEventHandlerContainer;
import com.fenrerel.interfaces.IListDataProviderListener;
import com.fenrerel.utils.ViewUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter: each row is inflated from the item layout, bound from its @Databind data, then
 * handed to the listener. When the context is an IItemEventHandlerContainer, the buttons of its
 * @ItemEventHandler's @ItemEventId methods call them with the row's data.
 */
public class ListDataProvider<T> extends BaseAdapter {
	private final Context context;
	private int itemRes;
	private IListDataProviderListener<T> listener;
	/**
	 * This is the adapter's own list, filled by addAll. Later changes to the caller's list do not
	 * show until setData is called again.
	 */
	private final List<T> data = new ArrayList<T>();

	public ListDataProvider(Context context) {
		this.context = context;
	}

	public ListDataProvider(Context context, int itemRes, IListDataProviderListener<T> listener) {
		this.context = context;
		this.itemRes = itemRes;
		this.listener = listener;
	}

	public void setItemRes(int itemRes) {
		this.itemRes = itemRes;
	}

	public void setDataListener(IListDataProviderListener<T> listener) {
		this.listener = listener;
	}

	/**
	 * Adds the items after those shown, or puts them in their place.
	 */
	public void setData(List<T> list, boolean append) {
		if (!append) {
			data.clear();
		}
		// A null list with append false just empties the adapter.
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when setData changes what comes before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is rebound in full. Every binding step below must therefore set each view
		// it touches, or the row shows the previous item's values.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(itemRes, parent, false);
		T item = data.get(position);
		ViewUtil.setBinddataViewValues(item, view);
		if (listener != null) {
			listener.onInitializeView(view, item, position);
		}
		// Button wiring runs after the listener, so it replaces any click listener the listener
		// set on those same buttons.
		if (context instanceof IItemEventHandlerContainer) {
			bindItemEvents(((IItemEventHandlerContainer) context).getItemEventHandler(), view, item);
		}
		return view;
	}

	private static void bindItemEvents(final Object handler, View view, final Object item) {
		if (handler == null) {
			return;
		}
		// getMethods returns public methods only, inherited ones included, so a handler method
		// must be public to be found.
		for (final Method method : handler.getClass().getMethods()) {
			ItemEventHandler.ItemEventId eventId = method.getAnnotation(ItemEventHandler.ItemEventId.class);
			View button = eventId == null ? null : view.findViewById(eventId.id());
			if (button != null) {
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The handler method is called with the row's item as its only
							// argument, so it must take exactly one parameter that accepts T.
							method.invoke(handler, item);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				});
			}
		}
	}
}
