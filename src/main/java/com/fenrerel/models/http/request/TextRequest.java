/*
 * Decodes the response into a String and passes it to an IRequestResult listener on success; the
 * cache policy can be set by callers.
 */
package com.fenrerel.models.http.request;

import com.fenrerel.interfaces.IRequestResult;
import com.fenrerel.models.cache.CachePolicy;
import com.fenrerel.models.http.core.AbsRequest;

public class TextRequest extends AbsRequest<String>  {

	private String content;
	
	public void setListener(IRequestResult<String> listener){
		this.listener = listener;
		errorListener = listener;
	}
	private IRequestResult<String> listener;
	@Override
	public void destroy(){
		// Dropping the listener makes any later onSuccess do nothing.
		listener = null;
		super.destroy();
	}
	
	public void setCachePolicy(CachePolicy policy){
		this.cachePolicy = policy;
	}

	@Override
	protected int parse(byte[] data, boolean isCache) {
		// Always succeeds, so this request never asks NetworkHandler to fall back to cached data.
		content =  new String(data);
		return PARSE_SUCCESS;
	}
	@Override
	public void onSuccess() {
		if(listener!=null)
			listener.onRequestSuccess(content);
	}
}
