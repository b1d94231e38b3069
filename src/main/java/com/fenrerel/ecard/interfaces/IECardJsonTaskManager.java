/*
 * Groups setup of the application, base URL and image cache with session state and two requests;
 * those requests report through IRequestResult listeners instead of returning a value.
 */
package com.fenrerel.ecard.interfaces;

import android.app.Activity;
import android.app.Application;

import com.fenrerel.ecard.models.vos.CheckVersionResult;
import com.fenrerel.interfaces.IRequestResult;
import com.fenrerel.models.vos.UserInfo;

import org.fenrerel.http.ImageCache;

/**
 * What the app asks of its data platform.
 */
public interface IECardJsonTaskManager {
	void setApplication(Application application);

	void setBaseUrl(String url);

	void setImageCache(ImageCache imageCache);

	void cancelRequest();

	boolean isLogin();

	void logout();

	void exit(Activity activity);

	UserInfo getUserInfo();

	void updatePushID(String pushID, IRequestResult<Boolean> listener);

	void getVersionInfo(IRequestResult<CheckVersionResult> listener);
}
