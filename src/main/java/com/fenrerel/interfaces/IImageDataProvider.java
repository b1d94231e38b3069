/*
 * Loads an image from a URL into a view, optionally with a default resource id.
 */
package com.fenrerel.interfaces;

import android.widget.ImageView;

public interface IImageDataProvider {
	void load(ImageView imageView, String imageUrl, int defaultId);

	void load(ImageView imageView, String imageUrl);
}
