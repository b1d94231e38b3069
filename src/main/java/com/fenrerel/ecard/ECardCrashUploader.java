/*
 * Sends one report per call: a request to UPLOAD, never cached, carrying the file's name and its
 * whole content as text.
 */
package com.fenrerel.ecard;

import com.fenrerel.interfaces.IRequestResult;
import com.fenrerel.interfaces.IValueJsonTask;
import com.fenrerel.models.cache.CachePolicy;
import com.fenrerel.models.http.JsonTaskManager;
import com.fenrerel.utils.IoUtil;

import java.io.File;

/**
 * Sends a saved crash report to the server and removes it once sent.
 */
public class ECardCrashUploader {

	public static final String UPLOAD = "crash_api/upload";

	@SuppressWarnings("unchecked")
	public void upload(final File file) {
		IValueJsonTask<Boolean> task = (IValueJsonTask<Boolean>) JsonTaskManager.getInstance()
				.createValueJsonTask(UPLOAD, Boolean.class, CachePolicy.CachePolity_NoCache);
		IRequestResult<Boolean> listener = new IRequestResult<Boolean>() {
			@Override
			public void onRequestSuccess(Boolean result) {
				// Deletion waits for success, so a report whose upload fails stays on disk and is
				// sent again at the next uploadCrashFile.
				file.delete();
			}

			@Override
			public void onRequestError(String errMsg, boolean isNetworkError) {
			}
		};
		// The anonymous listener keeps the file, which is how the callback knows what to delete.
		task.setListener(listener);
		task.setErrorListener(listener).put("name", file.getName())
				.put("content", new String(IoUtil.readBytes(file))).execute();
	}
}
