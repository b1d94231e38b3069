/*
 * Backs the ImageCache interface with an in-memory LRU map keyed by URL.
 */
package com.fenrerel.models;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import org.fenrerel.http.ImageCache;

public class LruImageCache implements ImageCache {
	/**
	 * The limit is 30 entries, because the default sizeOf counts each bitmap as one whatever its
	 * byte size.
	 */
	protected LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(
			30);

	public Bitmap getBitmap(String url) {
		return imageCache.get(url);
	}

	public void putBitmap(String url, Bitmap bitmap) {
		imageCache.put(url, bitmap);
	}

}
