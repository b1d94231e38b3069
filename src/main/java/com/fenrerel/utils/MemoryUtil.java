/*
 * Converts JSON objects to bundles and bundles to maps, flattening every JSON value to a string on
 * the way into a bundle.
 */
package com.fenrerel.utils;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MemoryUtil {

	/** Each value of the object as a string (null for JSON null). */
	public static Bundle jsonToBundle(JSONObject json) throws JSONException {
		Bundle bundle = new Bundle();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// getString turns numbers, booleans and nested objects into text, so 5 becomes "5".
			// isNull catches JSON null, which getString would give as the text "null".
			bundle.putString(key, json.isNull(key) ? null : json.getString(key));
		}
		return bundle;
	}

	@SuppressWarnings("deprecation")
	public static Map<String, Object> bundleToMap(Bundle bundle) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (String key : bundle.keySet()) {
			map.put(key, bundle.get(key));
		}
		return map;
	}
}
