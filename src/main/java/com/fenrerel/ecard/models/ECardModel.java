package com.fenrerel.ecard.models;

import android.app.Activity;

import com.fenrerel.ecard.models.vos.HeadAdvVo;
import com.fenrerel.ecard.models.vos.RegisterVerify;
import com.fenrerel.interfaces.IListRequsetResult;
import com.fenrerel.interfaces.IRequestResult;
import com.fenrerel.interfaces.IValueJsonTask;
import com.fenrerel.models.cache.CachePolicy;
import com.fenrerel.models.http.JsonTaskManager;
import com.fenrerel.models.http.ObjectJsonTask;
import com.fenrerel.mvc.ModelHelper;

import java.util.List;

/**
 * The e-card app's calls that answer a listener of their own.
 */
public class ECardModel {

	public static final String REGISTER_CHECK = "user_api/register_check";
	public static final String REGISTER_VERIFY = "user_api/register_verify";

	private static final ECardModel instance = new ECardModel();

	public static ECardModel getInstance() {
		return instance;
	}

	/**
	 * The home page's head ads, from position on.
	 */
	public void getHeadAdvVo(int position, IListRequsetResult<List<HeadAdvVo>> result) {
		ModelHelper.getModel(ECardContentModel.class).getHeadAdvList(position).setListener(result);
	}

	/**
	 * The server texts a verify code to the phone; the result is the verify id that
	 * registerVerify sends with the code.
	 */
	@SuppressWarnings("unchecked")
	public void registerCheck(String phone, IRequestResult<Integer> listener) {
		IValueJsonTask<Integer> task = (IValueJsonTask<Integer>) JsonTaskManager.getInstance().createValueJsonTask(REGISTER_CHECK, Integer.class, CachePolicy.CachePolity_NoCache);
		task.setListener(listener);
		task.setErrorListener(listener).put("phone", phone).execute();
	}

	/**
	 * Creates the account of the checked phone, if the code is the one texted to it. The wait
	 * message shows over the activity, the screen in front.
	 */
	public void registerVerify(Activity activity, int verifyId, String md5Pass, String code, IRequestResult<RegisterVerify> listener) {
		ObjectJsonTask<RegisterVerify> task = JsonTaskManager.getInstance().createObjectJsonTask(REGISTER_VERIFY, RegisterVerify.class, CachePolicy.CachePolity_NoCache);
		task.setListener(listener);
		task.setWaitMessage("正在注册...").put("verify_id", verifyId).put("pass", md5Pass).put("code", code).execute();
	}
}
