/*
 * Saves a response to a file, which becomes the result, and sums progress chunks, reporting them
 * through a runnable handed to ThreadUtil.post.
 */
package com.fenrerel.models.http.request;

import com.fenrerel.interfaces.IDownloadListener;
import com.fenrerel.models.cache.CachePolicy;
import com.fenrerel.models.http.core.AbsRequest;
import com.fenrerel.utils.IoUtil;
import com.fenrerel.utils.ThreadUtil;

import java.io.File;

public class DownloadRequest extends AbsRequest<File> {

	public DownloadRequest(){
		// With this policy, loadFromCache treats an existing target file as the cached copy.
		cachePolicy = CachePolicy.CachePolity_Permanent;
	}
	
	public void setFile(File file) {
		this.file = file;
	}

	protected File file;

	protected IDownloadListener listener;
	@Override
	protected void beforeRequest(){
		// Resets the running total so a retried request counts from zero.
		totalDownloaded = 0;
		super.beforeRequest();
	}

	public void setListener(IDownloadListener listener) {
		this.listener = listener;
		// The same listener also receives errors through AbsRequest.
		errorListener = listener;
		
	}

	@Override
	protected int parse(byte[] data, boolean isCache) {
		// write to the target file
		if (IoUtil.writeToFile(data,file)) {
			this.data = file;
			return PARSE_SUCCESS;
		}
		return PARSE_ERROR;
	}

	protected volatile Runnable runnable;
	private volatile int totalDownloaded ;
	@Override
	public void setProgress(int progress) {
		// Each call adds one chunk: chunks of 4096 and 2048 give a reported total of 6144.
		totalDownloaded += progress;
		super.setProgress(progress);
		// At most one runnable is pending; chunks arriving before it runs share one callback.
		if (runnable == null) {
			runnable = new Runnable() {
				@Override
				public void run() {
					// Cleared before the total is read, so a chunk arriving meanwhile posts again.
					runnable = null;
					if (listener != null) {
						listener.onProgress(contentLength, totalDownloaded);
					}
				}
			};
			ThreadUtil.post(runnable );
		}
	}

	@Override
	public  void onSuccess() {
		if (listener != null) {
			listener.onRequestSuccess(data);
		}
	}

	@Override
	public boolean loadFromCache() {
		if (file.exists()) {
			data = file;
			return true;
		}
		else
			return false;
	}
	@Override
	public boolean writeToCache() {
		// Returning true keeps NetworkHandler from copying the bytes into the byte cache.
		return true;
	}


}
