/*
 * Loads one image through the request queue under a permanent cache policy, decodes the bytes into
 * a Bitmap on the worker thread, then calls its listener on the looper with the URL.
 */
package com.fenrerel.models.http.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenrerel.interfaces.ImageRequestLisener;
import com.fenrerel.models.cache.CachePolicy;

/**
 * Fetches an image (kept in the disk cache for good) and decodes it, scaled down by powers of two
 * to fit maxWidth x maxHeight when those are above 0.
 */
public class ImageRequest extends AbsRequest<Bitmap> {

	private final int maxWidth;
	private final int maxHeight;
	private final Bitmap.Config config;
	private ImageRequestLisener listener;

	public ImageRequest(String url, int maxWidth, int maxHeight, Bitmap.Config config, ImageRequestLisener listener) {
		this.url = url;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.config = config;
		this.listener = listener;
		errorListener = listener;
		cachePolicy = CachePolicy.CachePolity_Permanent;
	}

	@Override
	protected int parse(byte[] bytes, boolean isCache) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		if (maxWidth > 0 || maxHeight > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			int sample = 1;
			// Example: a 1000x800 image with maxWidth 300 goes to sample 2 (500 ≥ 300) and stops
			// at 4 (250 < 300), so it decodes 500 wide; the result is never smaller than the
			// bound, and a bound of 0 is ignored.
			while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
					|| (maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
		}
		data = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		// BitmapFactory gives null when the bytes are not an image, which is reported as
		// PARSE_ERROR.
		return data == null ? PARSE_ERROR : PARSE_SUCCESS;
	}

	@Override
	public void onSuccess() {
		if (listener != null) {
			listener.onImageSuccess(url, data);
		}
	}

	@Override
	public void onError() {
		// The same listener hears the failure twice: onRequestError through the base class, then
		// onImageError.
		super.onError();
		if (listener != null) {
			listener.onImageError(url, isNetworkError());
		}
	}

	@Override
	public void destroy() {
		listener = null;
		super.destroy();
	}
}
