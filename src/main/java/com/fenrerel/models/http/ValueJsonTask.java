/*
 * Keeps the raw value under the response's "result" key unconverted, as an Object, and defaults to
 * no caching. On success it passes that value to the listener. It dismisses the wait dialog when a
 * wait message was set, and calls Notifier with the api when auto-notify is enabled.
 */
package com.fenrerel.models.http;

import com.fenrerel.auto.tools.Notifier;
import com.fenrerel.interfaces.IJsonTask;
import com.fenrerel.interfaces.IRequestResult;
import com.fenrerel.interfaces.IValueJsonTask;
import com.fenrerel.models.cache.CachePolicy;
import com.fenrerel.utils.Alert;

import org.json.JSONException;
import org.json.JSONObject;

public class ValueJsonTask extends AbsJsonTask<Object>implements
		IValueJsonTask<Object> {
	protected IRequestResult<Object> listener;

	protected ValueJsonTask() {
		super();
		setCachePolicy(CachePolicy.CachePolity_NoCache);
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public IJsonTask setListener(IRequestResult<Object> listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected int parseResult(JSONObject obj, boolean isRefresh)
			throws JSONException {
		// A missing result key makes obj.get throw JSONException instead of storing null.
		data = obj.get("result");
		return PARSE_SUCCESS;
	}

	@Override
	public void onSuccess() {
		if (null != listener) {
			listener.onRequestSuccess(data);
		}
		if (null != waitMessage) {
			Alert.cancelWait();
		}
		if (isAutoNotify()) {
			Notifier.notifyObservers(api, data);
		}
	}

}
