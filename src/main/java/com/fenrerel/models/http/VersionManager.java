/*
 * Tracks an integer version per key, held in a HashMap and mirrored in SharedPreferences so values
 * outlive the process. getVersion answers from memory, and on a miss it loads the stored value, 0
 * if none, then caches it; setVersion writes both places. setAppContext must run before any
 * preferences call, since it supplies the context and file name. getInstance lazily builds one
 * shared instance, and destroy clears it so the next call makes a new one.
 */
package com.fenrerel.models.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrerel.interfaces.IDestroyable;
import com.fenrerel.utils.PackageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 key 管理版本 version，并缓存到 SharedPreferences
 */
class VersionManager implements IDestroyable {
	protected static VersionManager instance;

	public static VersionManager getInstance() {
		if (instance == null) {
			synchronized (VersionManager.class) {
				if (instance == null) {
					instance = new VersionManager();
				}
			}
		}
		return instance;
	}

	@Override
	public void destroy() {
		instance = null;
		versionMap = null;
		_appContext = null;
	}

	protected Map<String, Integer> versionMap;
	protected Context _appContext;
	protected String cacheKey;

	public VersionManager() {
		versionMap = new HashMap<String, Integer>();
	}

	/**
	 * @param appContext
	 *            the _appContext to set
	 */
	public void setAppContext(Context appContext) {
		this._appContext = appContext;
		// The file is named after the class and the app's version code, e.g. VersionManager5 for
		// code 5, so each app version has its own stored set.
		cacheKey = getClass().getSimpleName()
				+ PackageUtil.getVersionCode(_appContext);
	}

	public void clear() {
		versionMap.clear();
		clearCacheCache();
	}

	public void setVersion(String klass, int version) {
		versionMap.put(klass, version);
		setCacheVersion(klass, version);
	}

	public int getVersion(String klass) {
		int version;
		if (versionMap.containsKey(klass)) {
			version = versionMap.get(klass);
		} else {
			version = getCacheVersion(klass);
			versionMap.put(klass, version);
		}
		return version;
	}

	public int getCacheVersion(String klass) {
		SharedPreferences sp = _appContext.getSharedPreferences(cacheKey,
				Context.MODE_PRIVATE);
		return sp.getInt(klass, 0);
	}

	public void setCacheVersion(String klass, int version) {
		SharedPreferences sp = _appContext.getSharedPreferences(cacheKey,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(klass, version);
		editor.commit();
	}

	public void clearCacheCache() {
		SharedPreferences sp = _appContext.getSharedPreferences(cacheKey,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
}
