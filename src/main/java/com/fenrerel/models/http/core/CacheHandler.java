/*
 * Runs each request taken from the cache queue and decides whether the network is needed. It
 * builds the cache key, then answers the request from its own cache or from the shared byte cache
 * according to its cache policy, or forwards it to the network queue. A successful parse of cached
 * bytes notifies the listener at once. Under UseCacheFirst a cached answer can be delivered and
 * still be refreshed from the network.
 */
package com.fenrerel.models.http.core;

import android.content.Context;

import com.fenrerel.utils.NetworkUtil;

import org.fenrerel.jobqueue.JobHandler;
import org.fenrerel.jobqueue.JobQueue;

/**
 *  根据缓存策略，判断是否需要网络请求
 *
 */
class CacheHandler implements JobHandler<AbsRequest<?>>{

	Cache<byte[]> cache;
	Context context;
	AbsRequest.OnRequestResult listener;
	JobQueue<AbsRequest<?>> networkQueue;
	
	/**
	 * 3小时过期
	 */
	public static final    Cache.CacheExpire CACHE_3G =new Cache3GExpire();
	/**
	 * 20分钟过期
	 */
	public static final Cache.CacheExpire CACHE_WIFI =new CacheWifiExpire();
	/**
	 * Never reports expiry, whatever the entry's age.
	 */
	public static final Cache.CacheExpire CACHE_PERMANANT = new CachePermanentExpire();
	
	public CacheHandler(Context context,JobQueue<AbsRequest<?>> networkQueue , Cache<byte[]> cache, AbsRequest.OnRequestResult listener){
		this.cache = cache;
		this.context = context;
		this.networkQueue = networkQueue;
		this.listener = listener;
	}
	
	@Override
	public void onExecuteJob(AbsRequest<?> job) {
		// Must run first: onGlobalCache reads the key through getCacheKey.
		job.makeCacheKey();		//获取缓存key
		// A forced refresh skips both the request's own cache and the shared one.
		if( job.forceToRefresh){
			networkQueue.add(job);
		}else{
			if( job.loadFromCache()){
				listener.onSuccess(job);
			}else{
				onGlobalCache(job);
			}
		}
	}
	/**
	 * 处理公共缓存
	 * @param job
	 */
	protected void onGlobalCache(AbsRequest<?> job){
		String key=job.getCacheKey();
		Cache.CacheResult result;
		byte[] bb;
		switch(job.getCachePolicy()){
		// Nothing is queued here; DefaultRequestQueue.add sends this policy straight to the
		// network queue.
		case CachePolity_NoCache:
			break;
		case CachePolity_Offline:
			bb=cache.get(key);
			if( null!=bb&&parseResult(job, bb)){
				return;
			}
			//没缓存，且网络类型为2时，调用网络
			if (2 == NetworkUtil.getNetworkType(context)) {
				networkQueue.add(job);		
			}
			break;
		case CachePolity_UseCacheFirst:
			bb = cache.get(key);
			if( bb != null){
				if( parseResult(job,bb)){
					Cache.CacheExpire expire ;
					// Network type 1 picks the three-hour rule; any other type picks the 20-minute
					// rule.
					if( 1 ==  NetworkUtil.getNetworkType(context)){
						expire = CACHE_3G;
					}else{
						expire = CACHE_WIFI;
					}
					//刷新缓存
					result = cache.check(key, expire);
					// The caller has already been answered from cache, and the queued request
					// refreshes the stale entry from the network.
					if( result == Cache.CacheResult.EXPIRE){
						//使用网络刷新缓存
						networkQueue.add(job);
					}
				}else{
					networkQueue.add(job);
				}
			}else{
				networkQueue.add(job);
			}
			break;
		case CachePolity_Permanent:		//不更新缓存
			bb=cache.get(key);
			// Any entry that parses is used whatever its age; the network is used only on a miss
			// or parse failure.
			if(null== bb|| !parseResult(job, bb)){
				networkQueue.add(job);
			}
			break;
		case CachePolicy_TimeLimit:
			
			Cache.CacheExpire expire ;
			if( 1 ==  NetworkUtil.getNetworkType(context)){
				expire = CACHE_3G;
			}else{
				expire = CACHE_WIFI;
			}
			// Staleness is checked before reading, so an EXPIRE or EMPTY result goes to the
			// network without delivering the old copy. With network type 1, an entry written two
			// hours ago is FOUND; with other types it is EXPIRE after 20 minutes.
			result = cache.check(key, expire);
			boolean needNetRequest = false;
			if( result== Cache.CacheResult.FOUND){
				bb = cache.get(key);
				needNetRequest= !parseResult(job, bb);
			}else{
				needNetRequest =true;
			}
			if( needNetRequest){
				networkQueue.add(job);
			}
			break;
		}
	}
	
	/**
	 * Any return value other than PARSE_ERROR counts as success and notifies the listener; a parse
	 * error returns false and reports nothing.
	 */
	protected boolean parseResult(AbsRequest<?> request,byte[] data){
		boolean dataSuccess;
		
		if( AbsRequest.PARSE_ERROR == request.parse(data,true)){
			dataSuccess = false;
		}else{
			dataSuccess = true;
			listener.onSuccess(request);
		}
		return dataSuccess;
	}

	static public class Cache3GExpire implements Cache.CacheExpire{
		/**
		 * 3*3600*1000 = 10,800,000 ms, which fits in an int.
		 */
		public static final int EXPIRE_TIME = 3*3600*1000;		//3小时有效期
		@Override
		public boolean isExpire(long time) {
			// The comparison is strictly greater, so an entry exactly three hours old is still
			// valid.
			return System.currentTimeMillis() - time > EXPIRE_TIME;
		}
	}
	static public class CacheWifiExpire implements Cache.CacheExpire{
		/**
		 * 20*60*1000 = 1,200,000 ms.
		 */
		public static final int EXPIRE_TIME = 20*60*1000;		//20分钟有效期
		@Override
		public boolean isExpire(long time) {
			return System.currentTimeMillis() - time > EXPIRE_TIME;
		}
	}
	static public class CachePermanentExpire implements Cache.CacheExpire{
		@Override
		public boolean isExpire(long time) {
			return false;
		}
	}
	
}
