/*
 * Every request goes through send. It builds an uncached String value task for the api, adds the
 * name/value params, and executes the task with auto-notify so observers receive it under the api
 * name. Results that change the user are written back: bindPhone and setHeadImage update the user
 * info held by ECardJsonManager and store it again under ECardJsonManager.USER_INFO. Result gives
 * those callbacks an empty error handler.
 */
package com.fenrerel.ecard.user;

import android.util.Base64;

import com.fenrerel.ecard.models.ECardJsonManager;
import com.fenrerel.ecard.models.vos.ECardUserInfo;
import com.fenrerel.interfaces.IRequestResult;
import com.fenrerel.interfaces.IValueJsonTask;
import com.fenrerel.models.LocalData;
import com.fenrerel.models.cache.CachePolicy;
import com.fenrerel.models.http.JsonTaskManager;
import com.fenrerel.mvc.Model;
import com.fenrerel.utils.IoUtil;

import java.io.File;

/**
 * The logged-in user's bound phone and head image. Answers are notified: "get_bind_phone" with
 * the phone, the others under their api; the kept user info follows each change.
 */
public class UserModel extends Model {

	public static final String GET_BIND_PHONE = "user_api/get_bind_phone";
	public static final String PHONE_CODE = "user_api/phone_code";
	public static final String BIND_PHONE = "user_api/bind_phone";
	public static final String HEAD_IMAGE = "user_api/head_image";

	public void getBindPhone() {
		send(GET_BIND_PHONE, new Result() {
			@Override
			public void onRequestSuccess(String phone) {
				// Besides the automatic notification under the api, the phone is also sent under
				// "get_bind_phone".
				sendNotification("get_bind_phone", phone);
			}
		});
	}

	/**
	 * The server texts a verify code to the phone.
	 */
	public void sendPhoneCode(String phone) {
		// No listener is passed, so the outcome reaches observers only through the PHONE_CODE
		// notification.
		send(PHONE_CODE, null, "phone", phone);
	}

	/**
	 * Binds the phone (a first one, or in place of the bound one) with the code texted to it.
	 */
	public void bindPhone(final String phone, String code) {
		send(BIND_PHONE, new Result() {
			@Override
			public void onRequestSuccess(String result) {
				ECardUserInfo info = getUserInfo();
				// The phone is written into the shared user info object and then persisted, so
				// screens reading getUserInfo see the new number.
				info.bindPhone = phone;
				save(info);
			}
		}, "phone", phone, "code", code);
	}

	/**
	 * Uploads the image file (base64 in the "image" param); the result is the head image's path
	 * on the server.
	 */
	public void setHeadImage(String path) {
		byte[] bytes = IoUtil.readBytes(new File(path));
		// A file that can't be read sends nothing and notifies nothing.
		if (bytes == null) {
			return;
		}
		send(HEAD_IMAGE, new Result() {
			@Override
			public void onRequestSuccess(String head) {
				ECardUserInfo info = getUserInfo();
				info.head = head;
				save(info);
			}
		}, "image", Base64.encodeToString(bytes, Base64.NO_WRAP));
	}

	/**
	 * A value task notified under its api; errors nobody observes are shown as toasts.
	 */
	@SuppressWarnings("unchecked")
	private void send(String api, IRequestResult<String> listener, String... params) {
		IValueJsonTask<String> task = (IValueJsonTask<String>) JsonTaskManager.getInstance().createValueJsonTask(api, String.class, CachePolicy.CachePolity_NoCache);
		task.setListener(listener);
		// params are read in pairs, name then value, so their count must be even; "phone", p,
		// "code", c puts two params.
		for (int i = 0; i < params.length; i += 2) {
			task.put(params[i], params[i + 1]);
		}
		task.enableAutoNotify().execute();
	}

	private static ECardUserInfo getUserInfo() {
		return (ECardUserInfo) ECardJsonManager.getECardInstance().getUserInfo();
	}

	private static void save(ECardUserInfo info) {
		// The whole info object is written under USER_INFO, and the LocalData instance is
		// destroyed right after the write.
		LocalData.createDefault(LocalData.LocalDataMode.MODE_WRITE).putObject(ECardJsonManager.USER_INFO, info).destroy();
	}

	/**
	 * Lets callers override only onRequestSuccess; errors are left to the automatic notification.
	 */
	private abstract static class Result implements IRequestResult<String> {
		@Override
		public void onRequestError(String errMsg, boolean isNetworkError) {
		}
	}
}
