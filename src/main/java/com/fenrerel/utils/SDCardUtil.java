/*
 * Returns app-private cache and files folders, preferring external storage and creating them when
 * needed.
 */
package com.fenrerel.utils;

import android.content.Context;

import java.io.File;

public class SDCardUtil {

	/** The named folder in the app's cache on external storage (internal when none). */
	public static File getCacheDirectory(Context context, String name) {
		File root = context.getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is unavailable, and then the
		// internal cache is used.
		return mkdirs(new File(root != null ? root : context.getCacheDir(), name));
	}

	/** The named folder in the app's files on external storage (internal when none). */
	public static File getSDCardDir(Context context, String name) {
		File dir = context.getExternalFilesDir(name);
		// getExternalFilesDir takes the folder name itself; mkdirs also covers the internal
		// fallback.
		return mkdirs(dir != null ? dir : new File(context.getFilesDir(), name));
	}

	private static File mkdirs(File dir) {
		dir.mkdirs();
		return dir;
	}
}
