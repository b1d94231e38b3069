/*
 * Shows an image from either a resource or a loader request, with a centred spinner visible while
 * a request is pending. The url field remembers the latest request, so callbacks from older
 * requests are ignored. setImage drops interest in any pending request by clearing it.
 */
package com.fenrerel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenrerel.interfaces.ImageRequestLisener;
import com.fenrerel.models.http.JsonTaskManager;

/**
 * An image that shows a spinner while it loads. In a layout it is a plain element with an id; it
 * builds its own ImageView (_loading_image_view, scaled to fill) and ProgressBar (_progress_bar).
 */
public class LoadingImageView extends FrameLayout implements ImageRequestLisener {
	private final ImageView imageView;
	private final ProgressBar progressBar;
	private String url;

	public LoadingImageView(Context context) {
		this(context, null);
	}

	public LoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setId(R.id._loading_image_view);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(context);
		progressBar.setId(R.id._progress_bar);
		progressBar.setVisibility(View.GONE);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * Loads the image (a site path or a full URL) through the image loader.
	 */
	public void load(String url) {
		this.url = url;
		// The old picture is cleared so it does not show under the spinner while the new address
		// loads.
		imageView.setImageDrawable(null);
		progressBar.setVisibility(View.VISIBLE);
		JsonTaskManager.getInstance().loadImage(url, this);
	}

	public void setImage(int resId) {
		// Clearing url means any still-pending load's answer is ignored.
		url = null;
		progressBar.setVisibility(View.GONE);
		imageView.setImageResource(resId);
	}

	@Override
	public void onImageSuccess(String url, Bitmap bitmap) {
		// After load(a) and then load(b), a late answer for a fails this test and leaves b's
		// spinner up.
		if (url.equals(this.url)) {
			progressBar.setVisibility(View.GONE);
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onImageError(String url, boolean networkError) {
		if (url.equals(this.url)) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onImageProgress(String url, int contentLength, int downloadLength) {
	}

	@Override
	public void onRequestError(String errMsg, boolean isNetworkError) {
		// Unlike the image callbacks, this has no url to compare, so it hides the spinner
		// whichever request failed.
		progressBar.setVisibility(View.GONE);
	}
}
