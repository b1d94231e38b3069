/*
 * Starts a file download and hands back the request itself as the handle for stopping it.
 */
package com.fenrerel.utils;

import com.fenrerel.interfaces.IDestroyable;
import com.fenrerel.interfaces.IDownloadListener;
import com.fenrerel.models.http.JsonTaskManager;
import com.fenrerel.models.http.request.DownloadRequest;

import java.io.File;

public class Http {

	/**
	 * Downloads url into file through the app's request queue, reporting progress and the file to
	 * the listener. Destroying the returned request stops it.
	 */
	public static IDestroyable download(String url, File file, IDownloadListener listener) {
		// The same object is queued and returned, so destroying the handle stops exactly the
		// download that was started.
		DownloadRequest request = new DownloadRequest();
		request.setUrl(url);
		request.setFile(file);
		request.setListener(listener);
		JsonTaskManager.getInstance().execute(request);
		return request;
	}
}
