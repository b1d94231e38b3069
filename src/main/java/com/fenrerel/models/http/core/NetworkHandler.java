/*
 * Runs one queued request: fetches bytes through Network, parses them, and reports to the
 * listener, storing raw bytes in the byte cache on success or parsing cached bytes when parse asks
 * for it.
 */
package com.fenrerel.models.http.core;

import android.util.Log;

import com.fenrerel.libs.LibConfig;
import com.fenrerel.models.cache.CachePolicy;

import org.fenrerel.jobqueue.JobHandler;

class NetworkHandler implements JobHandler<AbsRequest<?>> {


	public NetworkHandler(Network network, Cache<byte[]> cache,AbsRequest.OnRequestResult listener) {
		this.network = network;
		this.cache = cache;
		this.listener = listener;
	}

	
	@Override
	public void onExecuteJob(AbsRequest<?> request) {
		try {
			
			request.beforeRequest();
			
			if(LibConfig.DEBUG)
				Log.d("http","start task"+ request.getUrl());
			
			byte[] data = network.performRequest(request);
			
			int result = request.parse(data, false);
			
			// 2: parse failed, 1: success, 3: must check the cache
			if (result == AbsRequest.PARSE_ERROR) {
				listener.onError(request,"解析错误", false);
			} else if (result == AbsRequest.PARSE_SUCCESS) {
				// A successful parse can still carry an error set by the request, which is then
				// reported instead of success.
				if(request.getError()!=null){
					listener.onError(request, request.getError(), request.isNetworkError());
				}else{
					listener.onSuccess(request);
					// Written only after onSuccess, and skipped when the request caches by itself
					// (writeToCache true) or uses the no-cache policy. The raw bytes are stored,
					// not the parsed result.
					if(!request.writeToCache() && request.getCachePolicy()!=CachePolicy.CachePolity_NoCache){
						request.beforeWriteCache();
						cache.put(request.getCacheKey(), data);
					}
				}
			} else if (result == AbsRequest.PARSE_CHECK_CACHE) {
				
				byte[] cacheData = cache.get(request.getCacheKey());
				// Missing or unparsable cache data triggers reload, not an error callback.
				if (cacheData == null) {
					request.reload();
				} else {
					if (request.parse(cacheData, true) != AbsRequest.PARSE_SUCCESS) {
						request.reload();
					}else{
						listener.onSuccess(request);
					}
				}
			}

		} catch (Exception e) {
			// Any exception, including one thrown by a listener callback, is reported as a network
			// error carrying its message.
			listener.onError(request, e.getMessage(),true);
		}

	}
	private Network network;
	private Cache<byte[]> cache;
	private AbsRequest.OnRequestResult listener;

}
