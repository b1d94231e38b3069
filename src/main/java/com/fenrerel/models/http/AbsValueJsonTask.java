/*
 * Base for tasks whose response holds one value under the "result" key. parseResult passes that
 * raw value to onParserParseResult, which subclasses override to convert it into data. On success
 * the value goes to the listener, and Notifier is called with the api when auto-notify is on.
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

abstract class AbsValueJsonTask<T> extends AbsJsonTask<T> implements IValueJsonTask<T>{
	protected IRequestResult<T> listener;

	
	protected AbsValueJsonTask() {
		super();
		// Single-value tasks default to no caching, and subclasses inherit this.
		setCachePolicy(CachePolicy.CachePolity_NoCache);
	}
	
	@Override
	public void destroy() {
		listener = null;
		super.destroy();
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public IJsonTask setListener(IRequestResult<T> listener) {
		this.listener = listener;
		return this;
	}
	
	@Override
	protected int parseResult(JSONObject obj,boolean isRefresh) throws JSONException{
		// A missing result key makes obj.get throw JSONException, so PARSE_SUCCESS is not
		// returned.
		Object value = obj.get("result");
		onParserParseResult(value);
		return PARSE_SUCCESS;
	}

	
	protected void onParserParseResult(Object ret){
		
	}


	@Override
	public void onSuccess() {
		if (null != listener) {
			listener.onRequestSuccess(data);
		}
		if (null != waitMessage) {
			Alert.cancelWait();
		}
		if( isAutoNotify()){
			Notifier.notifyObservers(api, data);
		}
	}

}
