/*
 * Requests a JSON list in pages and keeps the rows gathered over all pages so far. getParams adds
 * position and size when paged, and parseResult turns the answer's "result" array into one page in
 * data and sets lastPage. onSuccess then resets the rows if the page starts at
 * LibConfig.StartPosition, appends the page, gives the page alone to the listener and, with
 * auto-notify on, the whole row list to observers under the api. nextPage moves position on by
 * size and executes again, so it belongs after a finished page.
 */
package com.fenrerel.models.http;

import com.fenrerel.auto.tools.Notifier;
import com.fenrerel.interfaces.IArrayJsonTask;
import com.fenrerel.interfaces.IJsonParser;
import com.fenrerel.interfaces.IJsonTask;
import com.fenrerel.interfaces.IJsonValueObject;
import com.fenrerel.interfaces.IListRequsetResult;
import com.fenrerel.libs.LibConfig;
import com.fenrerel.utils.Alert;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list answer, read page by page: each page sends "position" (1-based start) and "size"; the
 * answer's "isLastPage" tells whether more follow. Each item is parsed by the parser, else into a
 * new instance of the value class, else kept as the raw JSON value. The listener gets each page;
 * observers are notified of the rows of all pages so far, as (list, isLastPage).
 */
public class ArrayJsonTask<T> extends AbsJsonTask<List<T>> implements IArrayJsonTask<T> {

	public static final int PAGE_SIZE = 20;

	private IListRequsetResult<List<T>> listener;
	private IJsonParser<T> parser;
	private Class<?> clazz;
	private boolean paged = true;
	private int position = LibConfig.StartPosition;
	private int size = PAGE_SIZE;
	private boolean lastPage;
	private final List<T> rows = new ArrayList<T>();

	protected ArrayJsonTask() {
	}

	public void setValueClass(Class<?> clazz) {
		this.clazz = clazz;
	}

	public void setPaged(boolean paged) {
		this.paged = paged;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public IJsonTask setListener(IListRequsetResult<List<T>> listener) {
		this.listener = listener;
		// The same listener also takes the errors, as the base class's error listener.
		errorListener = listener;
		return this;
	}

	@Override
	public IArrayJsonTask<T> setParser(IJsonParser<T> parser) {
		this.parser = parser;
		return this;
	}

	@Override
	public boolean isLastPage() {
		return lastPage;
	}

	@Override
	public void nextPage() {
		// Example: with a start position of 1 and size 20, pages ask for 1, 21, 41; clearing
		// forceToRefresh means a following page is not run as a forced refresh.
		position += size;
		forceToRefresh = false;
		execute();
	}

	@Override
	public void reload() {
		// Resetting position first makes onSuccess clear the gathered rows when the reloaded first
		// page comes back.
		position = LibConfig.StartPosition;
		super.reload();
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = super.getParams();
		if (paged) {
			map.put("position", String.valueOf(position));
			map.put("size", String.valueOf(size));
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected int parseResult(JSONObject obj, boolean isRefresh) throws JSONException {
		JSONArray array = obj.getJSONArray("result");
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			if (parser != null) {
				list.add(parser.parseResult(array.getJSONObject(i)));
			} else if (clazz != null) {
				list.add((T) ObjectJsonTask.newValue(clazz, array.getJSONObject(i)));
			} else {
				list.add((T) array.get(i));
			}
		}
		// The server's flag wins when present; without it an unpaged list is always last, and a
		// paged one is last only when short: 13 items with size 20 gives true, 20 items gives
		// false, so an exact multiple needs one more, empty page.
		lastPage = obj.optBoolean("isLastPage", !paged || array.length() < size);
		data = list;
		return PARSE_SUCCESS;
	}

	@Override
	public void onSuccess() {
		// Rows are cleared only for a page at the start position; any other position appends to
		// what the earlier pages gave.
		if (position == LibConfig.StartPosition) {
			rows.clear();
		}
		rows.addAll(data);
		if (listener != null) {
			listener.onRequestSuccess(data, lastPage);
		}
		if (null != waitMessage) {
			Alert.cancelWait();
		}
		if (isAutoNotify()) {
			Notifier.notifyObservers(api, rows, lastPage);
		}
	}

	@Override
	public void destroy() {
		listener = null;
		super.destroy();
	}
}
