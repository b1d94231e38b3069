/*
 * Builder-style base for API calls. The put methods, setCondition and the setters fill in state
 * and return this; execute then hands the task to the JsonTaskManager singleton. The answer comes
 * back through parse, which checks the envelope code and leaves the result payload to the
 * subclass's parseResult. Failures reach onError, which chooses between the error listener, an
 * observer notification and a toast.
 */
package com.fenrerel.models.http;

import com.fenrerel.auto.tools.Notifier;
import com.fenrerel.interfaces.IJsonTask;
import com.fenrerel.interfaces.IRequestError;
import com.fenrerel.models.cache.CachePolicy;
import com.fenrerel.models.http.core.AbsRequest;
import com.fenrerel.utils.Alert;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A call to one server api: a form POST of its params (and the login token) to base URL + api,
 * answered with {"code":0,"msg":"","result":...}. A code other than 0 is an error with msg. With
 * auto notify, a success is notified under the api and an error under api + "_error" as
 * (isNetworkError, msg); an error nobody takes is shown as a toast.
 */
public abstract class AbsJsonTask<T> extends AbsRequest<T> implements IJsonTask {

	protected String api;
	protected String waitMessage;
	protected boolean isPrivate;
	/**
	 * Insertion-ordered, so form fields go out in put order. A repeated key keeps its first
	 * position but takes the last value.
	 */
	protected final Map<String, Object> params = new LinkedHashMap<String, Object>();
	private boolean autoNotify;
	private boolean destroyed;
	/** the answer's code; 401 means not logged in */
	protected int code;

	protected AbsJsonTask() {
		tag = JsonTaskManager.JSON_TAG;
	}

	void init(String api, String url, CachePolicy policy, boolean isPrivate) {
		this.api = api;
		this.url = url;
		this.cachePolicy = policy;
		this.isPrivate = isPrivate;
	}

	public boolean isAutoNotify() {
		return autoNotify;
	}

	@Override
	public IJsonTask enableAutoNotify() {
		autoNotify = true;
		return this;
	}

	@Override
	public IJsonTask setCachePolicy(CachePolicy policy) {
		cachePolicy = policy;
		return this;
	}

	@Override
	public IJsonTask setWaitMessage(String waitMessage) {
		// Empty text counts as none, so the null check in onError covers both cases.
		this.waitMessage = waitMessage == null || waitMessage.length() == 0 ? null : waitMessage;
		return this;
	}

	@Override
	public IJsonTask setErrorListener(IRequestError listener) {
		errorListener = listener;
		return this;
	}

	/**
	 * The condition values are sent as one "condition" param, comma separated.
	 */
	@Override
	public IJsonTask setCondition(String[] condition) {
		StringBuilder sb = new StringBuilder();
		for (String c : condition) {
			// Commas go only between values: {"a","b"} gives "a,b", and an empty array gives "".
			sb.append(sb.length() > 0 ? "," : "").append(c);
		}
		return put("condition", sb.toString());
	}

	@Override
	public IJsonTask put(String key, Object value) {
		params.put(key, value);
		return this;
	}

	@Override
	public IJsonTask putAll(Map<String, Object> params) {
		this.params.putAll(params);
		return this;
	}

	@Override
	public IJsonTask execute() {
		// Clears an earlier cancel so the same task object can run again.
		canceled = false;
		JsonTaskManager.getInstance().execute(this);
		return this;
	}

	@Override
	public void reload() {
		forceToRefresh = true;
		execute();
	}

	@Override
	public void clearCache() {
		JsonTaskManager.getInstance().clearCache(this);
	}

	@Override
	public boolean isDestroyed() {
		return destroyed;
	}

	@Override
	public void destroy() {
		destroyed = true;
		super.destroy();
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			// Null values go out as empty strings and others through String.valueOf; for example,
			// 3 becomes "3".
			map.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
		}
		String token = JsonTaskManager.getInstance().getToken();
		// A private call always sends a token field, empty when logged out. A public call sends
		// one only when a token exists.
		if (isPrivate || token != null) {
			map.put("token", token == null ? "" : token);
		}
		return map;
	}

	/**
	 * Keyed by url and params, so each call and each user has its own entry.
	 */
	@Override
	public void makeCacheKey() {
		// TreeMap sorts the params by key, so put order does not change the key: a=1,b=2 and
		// b=2,a=1 both hash url + "{a=1, b=2}".
		cacheKey = md5(url + new TreeMap<String, String>(getParams()));
	}

	@Override
	protected int parse(byte[] bytes, boolean isCache) {
		try {
			JSONObject obj = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
			// A missing code counts as 0, which is success.
			code = obj.optInt("code", 0);
			if (code != 0) {
				// an error answer is never cached, and taken from the network as an error
				setError(obj.optString("msg", "错误 " + code), false);
				return isCache ? PARSE_ERROR : PARSE_SUCCESS;
			}
			return parseResult(obj, !isCache);
		} catch (JSONException e) {
			return PARSE_ERROR;
		} catch (RuntimeException | Error e) {
			// a value of the wrong kind (IntegerJsonTask throws an Error) is a parse error too
			return PARSE_ERROR;
		}
	}

	/**
	 * Reads the answer's result into data.
	 * 
	 * @param isRefresh true when the answer came from the network
	 */
	protected abstract int parseResult(JSONObject obj, boolean isRefresh) throws JSONException;

	@Override
	public void onError() {
		if (null != waitMessage) {
			Alert.cancelWait();
		}
		// Read before super.onError runs, so a set error listener always counts as handling the
		// error.
		boolean handled = errorListener != null;
		super.onError();
		if (isAutoNotify()) {
			// Adds in whether any observer took the notification.
			handled |= Notifier.notifyObservers(api + "_error", isNetworkError(), getError());
		}
		if (!handled) {
			// The toast appears only when neither a listener nor an observer took the error.
			Alert.showShortToast(getError());
		}
	}
}
