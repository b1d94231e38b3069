/*
 * Dispatches requests into two producer-consumer queues: a cache queue served by one CacheHandler
 * and a network queue served by `threads` NetworkHandlers, four by default. Both kinds of handler
 * report back through onSuccess and onError. These record the error state and post the request to
 * a Handler on the looper of the constructing thread, where cancelled requests are dropped and the
 * rest get their callback. A set of in-flight requests, locked on itself, lets callers cancel by
 * tag or cancel everything.
 */
package com.fenrerel.models.http.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.fenrerel.jobqueue.PcQueue;

/**
 * 这儿有点像是Presenter角色，管理请求队列，它维护两个队列，一个是缓存队列，一个是网络队列 大多数情况下只使用缓存队列，但如果动态指定了缓存策略，那么就会使用网络队列或者其他
 * Model表示模型，如缓存、Json等 View表示接口，这里使用回调
 */
public class DefaultRequestQueue implements RequestQueue, AbsRequest.OnRequestResult {

	public static final int DEFAULT_THREAD_COUNT = 4;
	// 缓存队列
	private PcQueue<AbsRequest<?>> cacheQueue;
	// 网络队列
	private PcQueue<AbsRequest<?>> netQueue;
	private Cache<?> cache;
	/**
	 * Bound to the constructing thread's looper, so that thread needs one and all request
	 * callbacks run on it.
	 */
	private Handler handler = new MyHandler(Looper.myLooper());
	private final Network network;
	/**
	 * Requests are added in add and addNetTask and removed in onSuccess and onError; handler
	 * threads touch it, hence the synchronized blocks.
	 */
	private Set<Request> requestCache;

	public DefaultRequestQueue(Context context,Cache<byte[]> cache, Network network) {
		this(context, DEFAULT_THREAD_COUNT, cache, network);
	}

	public DefaultRequestQueue(Context context, int threads, Cache<byte[]> cache, Network network) {
		this.cache = cache;
		// 同时只允许一个缓存调度
		cacheQueue = new PcQueue<AbsRequest<?>>();
		netQueue = new PcQueue<AbsRequest<?>>();

		this.network = network;

		for (int i = 0; i < threads; i++) {
			// Every network handler shares the same cache and reports to this object.
			netQueue.addJobHandler(new NetworkHandler(network, cache, this));
		}
		// A single handler, so cache lookups run one at a time.
		cacheQueue.addJobHandler(new CacheHandler(context,netQueue, cache, this));

		netQueue.start();
		cacheQueue.start();

		requestCache = new HashSet<Request>();
	}

	/**
	 * Skips the cache policy and goes straight to the network queue.
	 */
	public void addNetTask(Request request) {
		synchronized (requestCache) {
			requestCache.add(request);
		}
		netQueue.add((AbsRequest<?>) request);
	}

	public void add(Request request) {
		synchronized (requestCache) {
			requestCache.add(request);
		}
		AbsRequest<?> r = (AbsRequest<?>) request;
		
		// Only NoCache bypasses the cache queue; every other policy is decided in CacheHandler.
		switch (r.getCachePolicy()) {
		case CachePolity_NoCache:	//不使用本机缓存
			netQueue.add(r);
			break;
		default:
			cacheQueue.add(r);
			break;
		}
		

	}

	@Override
	public void onSuccess(AbsRequest<?> job) {
		// Clears any error left from an earlier attempt; what = 8 is read as success in
		// handleMessage.
		job.setError(null, false);
		Message message = Message.obtain();
		message.obj = job;
		message.what = 8;
		handler.sendMessage(message);
		synchronized (requestCache) {
			// Once removed, cancelRequests no longer reaches the request, but a cancel made before
			// handleMessage runs still suppresses its callback.
			requestCache.remove(job);
		}
	}

	@Override
	public void onError(AbsRequest<?> job, String error,boolean isNetworkError) {
		job.setError(error,isNetworkError);
		Message message = Message.obtain();
		message.obj = job;
		message.what = 16;
		handler.sendMessage(message);
		synchronized (requestCache) {
			requestCache.remove(job);
		}
	}

	public void cancelRequests(Object tag) {
		synchronized (requestCache) {
			Iterator<Request> iterator = requestCache.iterator();
			while (iterator.hasNext()) {
				Request request = iterator.next();
				// Tags are compared by identity, so an equal but distinct tag object does not
				// match.
				if (request.getTag() == tag) {
					request.cancel();
				}
			}
		}
	}

	public void cancelAll() {
		synchronized (requestCache) {
			Iterator<Request> iterator = requestCache.iterator();
			while (iterator.hasNext()) {
				Request request = iterator.next();
				request.cancel();
			}
		}
	}

	protected static class MyHandler extends Handler {
		@SuppressWarnings("deprecation")
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			AbsRequest<?> request = (AbsRequest<?>) msg.obj;
			if (request.isCanceled()) {
				return;
			}
			// Only 8 means success; any other code, including the 16 posted by onError, calls
			// onError.
			if (msg.what == 8) {
				request.onSuccess();
			} else {
				request.onError();
			}
		}
	}

	@Override
	public void clearCache(Request request) {
		AbsRequest<?> r = (AbsRequest<?>) request;
		// The key is built on demand, so a request that never ran can still clear its entries;
		// removal is by key prefix.
		if( r.getCacheKey() ==null){
			r.makeCacheKey();
		}
		cache.removeAllCache(r.getCacheKey());
	}

}
