/*
 * Adds the e-card account to the JSON task manager. The logged-in user is stored in LocalData
 * under USER_INFO, and its token is given to the manager with setToken whenever the account is
 * restored, set or dropped. setApplication restores it at start, setUserInfo keeps a new login,
 * and logout wipes the user, the push id, the token and the network session together. The push id
 * and version calls build uncached tasks on this same manager.
 */
package com.fenrerel.ecard.models;

import android.app.Activity;
import android.app.Application;

import com.fenrerel.ecard.ECardLocalData;
import com.fenrerel.ecard.PushUtils;
import com.fenrerel.ecard.interfaces.IECardJsonTaskManager;
import com.fenrerel.ecard.models.vos.CheckVersionResult;
import com.fenrerel.ecard.models.vos.ECardUserInfo;
import com.fenrerel.interfaces.IRequestResult;
import com.fenrerel.interfaces.IValueJsonTask;
import com.fenrerel.models.LocalData;
import com.fenrerel.models.cache.CachePolicy;
import com.fenrerel.models.http.JsonTaskManager;
import com.fenrerel.models.http.ObjectJsonTask;
import com.fenrerel.utils.PackageUtil;

/**
 * The app's data platform: the JSON task manager with the e-card account kept in LocalData.
 */
public class ECardJsonManager extends JsonTaskManager implements IECardJsonTaskManager {

	public static final String USER_INFO = "ecard_userInfo";
	public static final String CHECK_VERSION = "app_api/check_version";
	public static final String UPDATE_PUSH_ID = "user_api/update_push_id";

	/**
	 * Replaces the shared instance when it is null or of another class, so the first call turns a
	 * plain JsonTaskManager into this one and every later call returns that same object.
	 */
	public static IECardJsonTaskManager getECardInstance() {
		if (!(instance instanceof ECardJsonManager)) {
			instance = new ECardJsonManager();
		}
		return (ECardJsonManager) instance;
	}

	/**
	 * Takes up the account kept from an earlier login.
	 */
	@Override
	public void setApplication(Application application) {
		super.setApplication(application);
		ECardUserInfo info = getUserInfo();
		setToken(info == null ? null : info.token);
	}

	/**
	 * Keeps a logged-in account; its token goes with the private apis from now on.
	 */
	public void setUserInfo(ECardUserInfo info) {
		// info must not be null, since its token is read right after it is stored.
		LocalData.write().putObject(USER_INFO, info).destroy();
		setToken(info.token);
	}

	@Override
	public ECardUserInfo getUserInfo() {
		return LocalData.read().getObject(USER_INFO, ECardUserInfo.class);
	}

	@Override
	public void logout() {
		// Both keys are cleared in one write, and only then are the token and the session dropped.
		LocalData.write().putString(USER_INFO, null).putString(ECardLocalData.PUSH_ID, PushUtils.UNBIND).destroy();
		setToken(null);
		network.clearSession();
	}

	@Override
	public void exit(Activity activity) {
		cancelRequest();
		activity.finish();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updatePushID(String pushID, IRequestResult<Boolean> listener) {
		IValueJsonTask<Boolean> task = (IValueJsonTask<Boolean>) createValueJsonTask(UPDATE_PUSH_ID, Boolean.class,
				CachePolicy.CachePolity_NoCache);
		task.setListener(listener);
		task.setErrorListener(listener).put("push_id", pushID).execute();
	}

	@Override
	public void getVersionInfo(IRequestResult<CheckVersionResult> listener) {
		ObjectJsonTask<CheckVersionResult> task = createObjectJsonTask(CHECK_VERSION, CheckVersionResult.class,
				CachePolicy.CachePolity_NoCache);
		task.setListener(listener);
		task.put("version_code", PackageUtil.getVersionCode(context)).execute();
	}
}
