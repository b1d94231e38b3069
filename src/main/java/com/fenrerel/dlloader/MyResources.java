/*
 * Builds a Resources object for an apk path by reflecting on AssetManager, using the host
 * application's display metrics and configuration, and caches one such object per path in a static
 * map.
 */
package com.fenrerel.dlloader;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.util.HashMap;

/**
 * A plugin file's resources: an AssetManager over the file (an apk) and Resources over it, one
 * per file, like MyClassLoader.
 */
public class MyResources {

	static final HashMap<String, MyResources> resources = new HashMap<String, MyResources>();
	private final AssetManager assets;
	private final Resources res;

	private MyResources(String file, Application application) throws Exception {
		assets = AssetManager.class.newInstance();
		// addAssetPath is hidden from the public SDK, so it is reached by reflection.
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, file);
		Resources host = application.getResources();
		res = new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
	}

	public static MyResources getResource(String file, Application application) {
		// Entries are never removed; a load that throws is not cached, so the next call for that
		// path tries again.
		MyResources r = resources.get(file);
		if (r == null) {
			try {
				r = new MyResources(file, application);
			} catch (Exception e) {
				throw new IllegalStateException("cannot load the resources of " + file, e);
			}
			resources.put(file, r);
		}
		return r;
	}

	public Resources getResources() {
		return res;
	}

	public AssetManager getAssets() {
		return assets;
	}
}
