/*
 * Turns one JSON object into a typed value; paged list tasks use it as their parser.
 */
package com.fenrerel.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

public interface IJsonParser<T> {
	T parseResult(JSONObject json) throws JSONException;
}
