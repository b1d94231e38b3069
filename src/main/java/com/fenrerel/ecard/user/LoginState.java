package com.fenrerel.ecard.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.vos.ECardUserInfo;
import com.fenrerel.interfaces.ImageRequestLisener;
import com.fenrerel.models.LocalData;
import com.fenrerel.models.http.JsonTaskManager;

/**
 * The login state: the user is kept in LocalData under "ecard_userInfo" (as UserInfoActivity
 * rewrites it) and its token in JsonTaskManager, which private apis send.
 */
public class LoginState {

	public static final String USER_INFO = "ecard_userInfo";

	public static void login(ECardUserInfo info) {
		LocalData.createDefault(LocalData.LocalDataMode.MODE_WRITE).putObject(USER_INFO, info).destroy();
		JsonTaskManager.getInstance().setToken(info.token);
	}

	public static void logout() {
		JsonTaskManager.getInstance().setToken(null);
		LocalData.write().putString(USER_INFO, null).destroy();
	}

	/**
	 * The kept user, or null when none is.
	 */
	public static ECardUserInfo getUserInfo() {
		return LocalData.read().getObject(USER_INFO, ECardUserInfo.class);
	}

	/**
	 * The user's head image from the server, or the default one while there is none (or it
	 * can't be had).
	 */
	public static void setHeadView(ECardUserInfo info, final ImageView imageView, Activity activity) {
		imageView.setImageResource(R.drawable.shouy_bg);
		if (info == null || TextUtils.isEmpty(info.head)) {
			return;
		}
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
