/*
 * Loads the area tree for the picker through a cached JSON array task and passes the result to a
 * single listener. Each call to load creates a new task, with this object acting as both its
 * listener and its parser. parseResult turns each JSON object into an AreaData, recursing into its
 * "list" array for children. Success and errors are forwarded to the listener, and destroy stops
 * the current task and drops the listener.
 */
package com.fenrerel.widget.areapickerview;

import com.fenrerel.interfaces.IArrayJsonTask;
import com.fenrerel.interfaces.IDataProvider;
import com.fenrerel.interfaces.IDataProviderListener;
import com.fenrerel.interfaces.IDestroyable;
import com.fenrerel.interfaces.IJsonParser;
import com.fenrerel.interfaces.IListRequsetResult;
import com.fenrerel.models.cache.CachePolicy;
import com.fenrerel.models.http.JsonTaskManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ECardAreaDataProvider implements IDestroyable,IDataProvider<List<AreaData>>,IListRequsetResult<List<AreaData>>,IJsonParser<AreaData> {
	private IDataProviderListener<List<AreaData>> listener;
	private IArrayJsonTask<AreaData> task;
	@Override
	public void load() {
		// Each load replaces the previous task reference, so destroy reaches only the latest task.
		task = JsonTaskManager.getInstance().createArrayJsonTask("s_ssq", CachePolicy.CachePolity_Permanent, false);
		task.setListener(this);
		task.setParser(this);
		task.execute();
	}

	@Override
	public void setListener(IDataProviderListener<List<AreaData>> listener) {
		this.listener = listener;
	}

	@Override
	public void onRequestError(String errMsg, boolean isNetworkError) {
		listener.onError(errMsg, isNetworkError);
	}

	@Override
	public void onRequestSuccess(List<AreaData> result, boolean isLastPage) {
		// isLastPage is ignored, and the whole list goes to the listener at once.
		listener.onReceive(result);
	}

	@Override
	public AreaData parseResult(JSONObject json) throws JSONException {
		AreaData data = new AreaData();
		data.name = json.getString("NAME");
		data.id = json.getInt("ID");
		if(json.has("list")){
			JSONArray arr = json.getJSONArray("list");
			data.children = new AreaData[arr.length()];
			int count = arr.length();
			for (int i = 0; i < count; i++) {
				data.children[i] = parseResult(arr.getJSONObject(i));
			}
			return data;
		}
		return data;
	}

	@Override
	public void destroy() {
		// A request still running delivers nothing after this.
		if (task instanceof IDestroyable) {
			((IDestroyable) task).destroy();
		}
		listener = null;		
	}

}
