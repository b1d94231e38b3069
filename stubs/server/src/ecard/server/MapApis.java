/*
 * Part of the backend server stand-in (see EcardServer): the e-card outlets by type, and the
 * real-time bus. The bus lines and their stops are those of the route search stand-in's table;
 * each line runs "buses" buses each way, every bus moving half a stop ("at stop i", then "coming
 * to stop i+1") each "stepSeconds" by the server's clock, from the first stop of its way to the
 * last and then from the first again.
 */
package ecard.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class MapApis implements EcardServer.Area {

	@Override
	public void register(EcardServer server) {
		// type: 0 sells cards, 1 recharges, 2 takes payment, 3 services. All outlets of that type.
		server.api("outlet_api/list", false, call -> {
			int type = call.intParam("type", -1);
			JSONArray all = call.state.getJSONArray("outlets");
			JSONArray found = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getInt("type") == type) {
					found.put(all.getJSONObject(i));
				}
			}
			return call.page(found);
		});
		// line, start, end: a line and two of its stops (a trailing "站" may be left off). Answers
		// the line's stops in the direction from start to end, each with the buses at it (arrive)
		// and between the stop before and it (come), the indexes of start and end among them, and
		// the time of the data.
		server.api("bus_api/real_bus", false, call -> {
			JSONObject line = line(call.state, call.param("line"));
			JSONArray stops = line.getJSONArray("stops");
			int n = stops.length();
			int start = stop(line, call.param("start"));
			int end = stop(line, call.param("end"));
			boolean back = end < start;
			int[] arrive = new int[n];
			int[] come = new int[n];
			long now = System.currentTimeMillis();
			int buses = line.getInt("buses");
			long step = now / 1000 / line.getInt("stepSeconds");
			for (int k = 0; k < buses; k++) {
				int half = (int) ((step + (long) k * (2 * n - 1) / buses) % (2 * n - 1));
				if (half % 2 == 0) {
					arrive[half / 2]++;
				} else {
					come[(half + 1) / 2]++;
				}
			}
			JSONArray result = new JSONArray();
			for (int i = 0; i < n; i++) {
				result.put(new JSONObject().put("name", stops.getString(back ? n - 1 - i : i))
						.put("arrive", arrive[i]).put("come", come[i]));
			}
			return new JSONObject().put("line", line.getString("name"))
					.put("time", new SimpleDateFormat("HH:mm:ss").format(new Date(now)))
					.put("start", back ? n - 1 - start : start).put("end", back ? n - 1 - end : end)
					.put("stops", result);
		});
	}

	private static JSONObject line(JSONObject state, String name) throws ApiError, JSONException {
		JSONArray lines = state.getJSONArray("bus_lines");
		for (int i = 0; i < lines.length(); i++) {
			if (lines.getJSONObject(i).getString("name").equals(name)) {
				return lines.getJSONObject(i);
			}
		}
		throw new ApiError(1, "暂无" + name + "的实时公交");
	}

	private static int stop(JSONObject line, String name) throws ApiError, JSONException {
		JSONArray stops = line.getJSONArray("stops");
		for (int i = 0; i < stops.length(); i++) {
			if (plain(stops.getString(i)).equals(plain(name))) {
				return i;
			}
		}
		throw new ApiError(1, line.getString("name") + "没有" + name + "站");
	}

	private static String plain(String stop) {
		return stop.endsWith("站") ? stop.substring(0, stop.length() - 1) : stop;
	}
}
