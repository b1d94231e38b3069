/*
 * Requests one JSON object under the answer's "result" key and delivers it to the listener, the
 * same listener's error callback on failure, and, with auto-notify on, to observers under the api.
 * parseResult fills data on the worker, and onSuccess reads it afterwards on the queue's looper.
 */
package com.fenrerel.models.http;

import com.fenrerel.auto.tools.Notifier;
import com.fenrerel.interfaces.IDetailJsonTask;
import com.fenrerel.interfaces.IJsonTask;
import com.fenrerel.interfaces.IJsonValueObject;
import com.fenrerel.interfaces.IObjectJsonTask;
import com.fenrerel.interfaces.IRequestResult;
import com.fenrerel.utils.Alert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer whose result is one JSON object: parsed into a new instance of the value class, or,
 * as a detail task (no class), handed on as the JSONObject itself.
 */
public class ObjectJsonTask<T> extends AbsJsonTask<T> implements IObjectJsonTask<T>, IDetailJsonTask<T> {

	private IRequestResult<T> listener;
	private Class<?> clazz;

	protected ObjectJsonTask() {
	}

	public void setValueClass(Class<?> clazz) {
		this.clazz = clazz;
	}

	@Override
	public IJsonTask setListener(IRequestResult<T> listener) {
		this.listener = listener;
		errorListener = listener;
		return this;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected int parseResult(JSONObject obj, boolean isRefresh) throws JSONException {
		JSONObject result = obj.getJSONObject("result");
		// With no value class the raw JSONObject is stored; the cast is unchecked, so T must then
		// be JSONObject or a supertype, or the caller fails on use.
		data = (T) (clazz == null ? result : newValue(clazz, result));
		return PARSE_SUCCESS;
	}

	static Object newValue(Class<?> clazz, JSONObject json) throws JSONException {
		IJsonValueObject value;
		try {
			// The value class needs a no-argument constructor and must implement IJsonValueObject;
			// a reflection failure becomes IllegalStateException, a class of the wrong type a
			// ClassCastException.
			value = (IJsonValueObject) clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		value.fromJson(json);
		return value;
	}

	@Override
	public void onSuccess() {
		if (listener != null) {
			listener.onRequestSuccess(data);
		}
		if (null != waitMessage) {
			Alert.cancelWait();
		}
		if (isAutoNotify()) {
			Notifier.notifyObservers(api, data);
		}
	}

	@Override
	public void destroy() {
		listener = null;
		super.destroy();
	}
}
