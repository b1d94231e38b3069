/*
 * Download callback: the finished file arrives through onRequestSuccess, and progress is reported
 * before that.
 */
package com.fenrerel.interfaces;

import java.io.File;

public interface IDownloadListener extends IRequestResult<File> {
	/**
	 * total is the content length (0 or less when unknown), current the bytes received so far.
	 */
	void onProgress(int total, int current);
}
