/*
 * Gathers the e-card calls whose callers pass their own listener, through one eagerly built shared
 * instance. Registration takes two calls in order: registerCheck answers a verify id, and
 * registerVerify sends that id back with the texted code and the password. getReadBusData starts a
 * DoudouBusModel for a line, and RealBusData turns the server's bus JSON into
 * DoudouBusModel.LineData stops.
 */
package com.fenrerel.ecard.models;

import android.app.Activity;
import android.content.Context;

import com.fenrerel.ecard.interfaces.IDoudouBus;
import com.fenrerel.ecard.models.vos.HeadAdvVo;
import com.fenrerel.ecard.models.vos.RegisterVerify;
import com.fenrerel.interfaces.IJsonValueObject;
import com.fenrerel.interfaces.IListRequsetResult;
import com.fenrerel.interfaces.IRequestResult;
import com.fenrerel.interfaces.IValueJsonTask;
import com.fenrerel.models.cache.CachePolicy;
import com.fenrerel.models.http.JsonTaskManager;
import com.fenrerel.models.http.ObjectJsonTask;
import com.fenrerel.mvc.ModelHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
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
		// The task reaches result through setListener alone, and unlike registerCheck it sets no
		// separate error listener.
		ModelHelper.getModel(ECardContentModel.class).getHeadAdvList(position).setListener(result);
	}

	/**
	 * The server texts a verify code to the phone; the result is the verify id that
	 * registerVerify sends with the code.
	 */
	@SuppressWarnings("unchecked")
	public void registerCheck(String phone, IRequestResult<Integer> listener) {
		// The task is uncached, so every call asks the server for a new code, and the one listener
		// hears both the result and errors.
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
		// verify_id must be the id registerCheck answered, and pass and code go as given. Only the
		// success listener is set.
		task.setWaitMessage("正在注册...").put("verify_id", verifyId).put("pass", md5Pass).put("code", code).execute();
	}

	/**
	 * The real-time bus of the line between the two stops, reported to the listener until stopped.
	 */
	public IDoudouBus getReadBusData(Context context, String line, String start, String end,
			DoudouBusModel.IDoudouBusData listener) {
		// Every call builds a new DoudouBusModel, and the caller keeps the returned IDoudouBus to
		// stop it.
		return new DoudouBusModel(line, start, end, listener);
	}

	/**
	 * The server's real-time bus answer: the line's stops in the direction from start to end, the
	 * indexes of those two stops, and the time of the data.
	 */
	public static class RealBusData implements IJsonValueObject {
		public String time;
		public int start;
		public int end;
		/**
		 * fromJson appends to this list, so parsing into the same object twice leaves every stop
		 * in it twice.
		 */
		public List<DoudouBusModel.LineData> stops = new ArrayList<DoudouBusModel.LineData>();

		@Override
		public void fromJson(JSONObject json) throws JSONException {
			time = json.getString("time");
			start = json.getInt("start");
			end = json.getInt("end");
			JSONArray array = json.getJSONArray("stops");
			for (int i = 0; i < array.length(); i++) {
				JSONObject stop = array.getJSONObject(i);
				DoudouBusModel.LineData data = new DoudouBusModel.LineData();
				data.name = stop.getString("name");
				data.ariveCount = stop.getInt("arrive");
				data.comeCount = stop.getInt("come");
				// Gives the stop at index start type 1, the stop at index end type 2, and every
				// other stop type 0. start is tested first, so when start equals end that stop
				// gets 1. For example, with start 2 and end 5, stops 0 to 5 get the types 0, 0, 1,
				// 0, 0, 2.
				data.type = i == start ? 1 : i == end ? 2 : 0;
				stops.add(data);
			}
		}
	}
}
