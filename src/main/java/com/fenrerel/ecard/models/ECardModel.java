package com.fenrerel.ecard.models;

import android.content.Context;

import com.fenrerel.ecard.interfaces.IDoudouBus;
import com.fenrerel.ecard.models.vos.HeadAdvVo;
import com.fenrerel.interfaces.IJsonValueObject;
import com.fenrerel.interfaces.IListRequsetResult;
import com.fenrerel.mvc.ModelHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's calls that answer a listener rather than the observers.
 */
public class ECardModel {

	private static ECardModel instance;

	public static ECardModel getInstance() {
		if (instance == null) {
			instance = new ECardModel();
		}
		return instance;
	}

	/**
	 * The home page's head ads, from position on.
	 */
	public void getHeadAdvVo(int position, IListRequsetResult<List<HeadAdvVo>> result) {
		ModelHelper.getModel(ECardContentModel.class).getHeadAdvList(position).setListener(result);
	}

	/**
	 * The real-time bus of the line between the two stops, reported to the listener until stopped.
	 */
	public IDoudouBus getReadBusData(Context context, String line, String start, String end,
			DoudouBusModel.IDoudouBusData listener) {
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
				data.type = i == start ? 1 : i == end ? 2 : 0;
				stops.add(data);
			}
		}
	}
}
