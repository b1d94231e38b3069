/*
 * Wraps the default SharedPreferences. read() gives a handle for lookups; write() gives one that
 * also holds an Editor for chained puts. Nothing is saved until destroy() commits, so a chain of
 * writes must end with destroy(). putObject and getObject store an object's public instance fields
 * as one JSON string.
 */
package com.fenrerel.models;

import com.fenrerel.interfaces.ILocalData;
import android.content.SharedPreferences;

import com.fenrerel.utils.DefaultLocalDataUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Values kept in the app's default SharedPreferences. A write-mode instance collects puts and
 * commits them in destroy().
 */
public class LocalData implements ILocalData {

	public enum LocalDataMode {
		MODE_READ, MODE_WRITE
	}

	private final SharedPreferences preferences;
	/**
	 * This is non-null only in write mode, and null again after destroy. The put methods use it
	 * directly, so they need a write-mode instance that has not been destroyed.
	 */
	private SharedPreferences.Editor editor;

	protected LocalData(SharedPreferences preferences, LocalDataMode mode) {
		this.preferences = preferences;
		if (mode == LocalDataMode.MODE_WRITE) {
			editor = preferences.edit();
		}
	}

	public static LocalData createDefault(LocalDataMode mode) {
		return new LocalData(DefaultLocalDataUtil.getPreferences(), mode);
	}

	public static LocalData read() {
		return createDefault(LocalDataMode.MODE_READ);
	}

	public static LocalData write() {
		return createDefault(LocalDataMode.MODE_WRITE);
	}

	public LocalData putString(String key, String value) {
		editor.putString(key, value);
		return this;
	}

	public LocalData putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		return this;
	}

	public LocalData putFloat(String key, float value) {
		editor.putFloat(key, value);
		return this;
	}

	/** Keeps the object's public fields (text, numbers, booleans) as JSON. */
	public LocalData putObject(String key, Object value) {
		JSONObject json = new JSONObject();
		try {
			for (Field f : value.getClass().getFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					// JSONObject.put with a null value removes the key. Such a field is simply not
					// stored, and getObject leaves it at its constructor default.
					json.put(f.getName(), f.get(value));
				}
			}
		} catch (JSONException | IllegalAccessException e) {
			// Wrapped in an unchecked exception, so callers need no try block.
			throw new IllegalArgumentException(e);
		}
		return putString(key, json.toString());
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public float getFloot(String key, float defValue) {
		return preferences.getFloat(key, defValue);
	}

	/** A new clazz filled from what putObject kept under key, or null when nothing is kept. */
	public <T> T getObject(String key, Class<T> clazz) {
		String text = preferences.getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(text);
			// A class without a usable no-argument constructor ends in the catch below and gives
			// null.
			T object = clazz.getDeclaredConstructor().newInstance();
			for (Field f : clazz.getFields()) {
				String name = f.getName();
				if (Modifier.isStatic(f.getModifiers()) || !json.has(name)) {
					continue;
				}
				Class<?> type = f.getType();
				if (type == String.class) {
					f.set(object, json.getString(name));
				} else if (type == int.class) {
					f.setInt(object, json.getInt(name));
				} else if (type == long.class) {
					f.setLong(object, json.getLong(name));
				} else if (type == double.class) {
					f.setDouble(object, json.getDouble(name));
				} else if (type == float.class) {
					// Floats come back as JSON doubles, hence the narrowing; for example, 1.5f is
					// stored as 1.5 and reads back exactly.
					f.setFloat(object, (float) json.getDouble(name));
				} else if (type == boolean.class) {
					// Fields of any other type are skipped and keep the values the constructor
					// gave them.
					f.setBoolean(object, json.getBoolean(name));
				}
			}
			return object;
		} catch (JSONException | ReflectiveOperationException e) {
			// Invalid JSON or a reflection failure reads the same as a missing key: null.
			return null;
		}
	}

	/** Commits the puts of a write-mode instance. */
	public void destroy() {
		if (editor != null) {
			// commit writes synchronously. Clearing the editor makes a second destroy do nothing.
			editor.commit();
			editor = null;
		}
	}
}
