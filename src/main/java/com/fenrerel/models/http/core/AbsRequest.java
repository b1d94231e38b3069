/*
 * Base of every queued request: it holds the URL, tag, priority, cache policy and cache key the
 * queue works with, and carries the result, the error and the download progress from the worker
 * thread that parses to the looper thread that delivers. Subclasses implement parse and override
 * onSuccess, getParams and the cache hooks as needed; onError by default passes the stored error
 * to errorListener. cancel only sets a flag that HttpNetwork checks while reading, and destroy
 * also drops the error listener, so a later error reaches no one.
 */
package com.fenrerel.models.http.core;

import com.fenrerel.interfaces.IRequestError;
import com.fenrerel.models.cache.CachePolicy;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.fenrerel.jobqueue.Job;

/**
 * A request run by DefaultRequestQueue: CacheHandler and NetworkHandler call parse on a worker
 * thread, then onSuccess or onError run on the queue's looper.
 */
public abstract class AbsRequest<T> implements Request {

	/**
	 * Told by the handlers when a request is done, on their worker thread.
	 */
	public interface OnRequestResult {
		void onSuccess(AbsRequest<?> job);

		void onError(AbsRequest<?> job, String error, boolean isNetworkError);
	}

	/** parse results, as NetworkHandler reads them */
	public static final int PARSE_SUCCESS = 1;
	public static final int PARSE_ERROR = 2;
	public static final int PARSE_CHECK_CACHE = 3;

	protected String url;
	protected Object tag;
	protected Priority priority = Priority.NORMAL;
	protected CachePolicy cachePolicy = CachePolicy.CachePolity_NoCache;
	protected String cacheKey;
	protected boolean forceToRefresh;
	/**
	 * Volatile because cancel may be called on one thread while the network loop reads the flag on
	 * a worker.
	 */
	protected volatile boolean canceled;
	protected T data;
	protected IRequestError errorListener;
	private String error;
	private boolean networkError;
	protected int contentLength;
	protected int progress;

	/**
	 * Reads the answer (from the network, or from the cache when isCache).
	 * 
	 * @return PARSE_SUCCESS, PARSE_ERROR or PARSE_CHECK_CACHE
	 */
	protected abstract int parse(byte[] data, boolean isCache);

	/**
	 * Called on the queue's looper after a success.
	 */
	public void onSuccess() {
	}

	/**
	 * Called on the queue's looper after an error; tells the error listener.
	 */
	public void onError() {
		if (errorListener != null) {
			errorListener.onRequestError(error, networkError);
		}
	}

	/**
	 * Form parameters to POST, or null for a GET.
	 */
	protected Map<String, String> getParams() {
		return null;
	}

	protected void beforeRequest() {
		// Progress is a running sum (see setProgress), so it is reset before each attempt, and a
		// stale error is cleared the same way.
		progress = 0;
		setError(null, false);
	}

	protected void beforeWriteCache() {
	}

	/**
	 * @return true when the request stored its own result, so the raw answer is not cached
	 */
	public boolean writeToCache() {
		return false;
	}

	/**
	 * @return true when the result was taken from the request's own store
	 */
	public boolean loadFromCache() {
		return false;
	}

	/**
	 * Asks again; the given requests have no queue of their own, so this does nothing here.
	 */
	public void reload() {
	}

	public void makeCacheKey() {
		// The key depends only on the URL, not on the getParams values.
		cacheKey = md5(url);
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public CachePolicy getCachePolicy() {
		return cachePolicy;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public Request setUrl(String url) {
		this.url = url;
		return this;
	}

	@Override
	public Request setForceToRefresh(boolean forceToRefresh) {
		this.forceToRefresh = forceToRefresh;
		return this;
	}

	@Override
	public Object getTag() {
		return tag;
	}

	@Override
	public Request setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	@Override
	public Priority getPriority() {
		return priority;
	}

	/**
	 * Higher priority first.
	 */
	@Override
	public int compareTo(Job other) {
		return other.getPriority().compareTo(priority);
	}

	@Override
	public void cancel() {
		canceled = true;
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}

	@Override
	public void destroy() {
		cancel();
		errorListener = null;
	}

	public void setError(String error, boolean isNetworkError) {
		this.error = error;
		this.networkError = isNetworkError;
	}

	public String getError() {
		return error;
	}

	public boolean isNetworkError() {
		return networkError;
	}

	/**
	 * @param progress bytes received since the last call
	 */
	public void setProgress(int progress) {
		// Example: chunks of 4096 and 1000 bytes leave progress at 5096, to compare with
		// contentLength, which HttpURLConnection gives as -1 when the server sends no length.
		this.progress += progress;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public int getContentLength() {
		return contentLength;
	}

	public T getData() {
		return data;
	}

	public static String md5(String text) {
		try {
			// String.valueOf turns a null URL into "null", so it hashes rather than throwing; each
			// byte then becomes two lowercase hex digits, giving a 32-character key.
			byte[] bytes = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
