/*
 * Static helper that puts the user's head image into an ImageView.
 */
package com.fenrerel.ecard.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.vos.ECardUserInfo;
import com.fenrerel.interfaces.ImageRequestLisener;
import com.fenrerel.models.http.JsonTaskManager;

/**
 * How the logged-in user is shown.
 */
public class LoginState {

	/**
	 * The user's head image from the server, or the default one while there is none (or it
	 * can't be had).
	 */
	public static void setHeadView(ECardUserInfo info, final ImageView imageView, Activity activity) {
		// The default image goes in first, so the view never keeps an older picture while loading.
		// It stays when the info or head is missing or when the load fails.
		imageView.setImageResource(R.drawable.shouy_bg);
		if (info == null || TextUtils.isEmpty(info.head)) {
			return;
		}
		// The downloaded bitmap replaces the default only on success; errors and progress are
		// ignored.
		JsonTaskManager.getInstance().loadImage(info.head, new ImageRequestLisener() {
			public void onImageSuccess(String url, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}

			public void onImageError(String url, boolean networkError) {
			}

			public void onImageProgress(String url, int contentLength, int downloadLength) {
			}

			public void onRequestError(String errMsg, boolean isNetworkError) {
			}
		});
	}
}
