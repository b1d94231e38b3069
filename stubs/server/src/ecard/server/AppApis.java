/*
 * Part of the backend server stand-in (see EcardServer): the app's upkeep, i.e. the version
 * check and crash report upload.
 */
package ecard.server;

import org.json.JSONObject;

class AppApis implements EcardServer.Area {

	@Override
	public void register(EcardServer server) {
		// version_code: the app's version code. Answers {"versionInfo":{versionName, info, url}}
		// when data.json's version is newer, else {}.
		server.api("app_api/check_version", false, call -> {
			JSONObject version = call.state.getJSONObject("version");
			JSONObject result = new JSONObject();
			if (version.getInt("versionCode") > call.intParam("version_code", 0)) {
				result.put("versionInfo", new JSONObject()
						.put("versionName", version.getString("versionName"))
						.put("info", version.getString("info"))
						.put("url", call.site + version.getString("url")));
			}
			return result;
		});
		// content: the report's text; name: its file name (optional). Kept in "crash_reports".
		server.api("crash_api/upload", false, call -> {
			call.state.getJSONArray("crash_reports").put(new JSONObject()
					.put("name", call.params.getOrDefault("name", ""))
					.put("content", call.param("content"))
					.put("time", System.currentTimeMillis()));
			return true;
		});
	}
}
