/*
 * Image download callback keyed by URL: success with the decoded bitmap, failure, and byte
 * progress reports.
 */
package com.fenrerel.interfaces;

import android.graphics.Bitmap;

public interface ImageRequestLisener extends IRequestError {
	void onImageSuccess(String url, Bitmap bitmap);

	/**
	 * networkError is false when the data arrived but was no image.
	 */
	void onImageError(String url, boolean networkError);

	void onImageProgress(String url, int contentLength, int downloadLength);
}
