/*
 * Key/value store contract that LocalData implements over SharedPreferences. The reads return the
 * given default when a key is absent, and getObject rebuilds what putObject stored.
 */
package com.fenrerel.interfaces;

/**
 * Stored key/value data; the put methods chain, destroy ends the use (and saves a write).
 */
public interface ILocalData extends IDestroyable {
	String getString(String key, String defValue);

	boolean getBoolean(String key, boolean defValue);

	float getFloot(String key, float defValue);

	<T> T getObject(String key, Class<T> clazz);

	ILocalData putString(String key, String value);

	ILocalData putBoolean(String key, boolean value);

	ILocalData putFloat(String key, float value);

	ILocalData putObject(String key, Object value);
}
