package org.fenrerel.http;

import android.graphics.Bitmap;

/**
 * Contract for storing and fetching bitmaps under string keys.
 */
public interface ImageCache {

	Bitmap getBitmap(String key);

	void putBitmap(String key, Bitmap bitmap);
	
}
