package com.fenrerel.utils;

import android.content.Context;

import java.io.File;

public class SDCardUtil {

	/**
	 * The folder name under the app's cache folder, made if missing.
	 */
	public static File getCacheDirectory(Context context, String name) {
		return mkdirs(new File(context.getCacheDir(), name));
	}

	/** The named folder in the app's files on external storage (internal when none). */
	public static File getSDCardDir(Context context, String name) {
		File dir = context.getExternalFilesDir(name);
		return mkdirs(dir != null ? dir : new File(context.getFilesDir(), name));
	}

	private static File mkdirs(File dir) {
		dir.mkdirs();
		return dir;
	}
}
