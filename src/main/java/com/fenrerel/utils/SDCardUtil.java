package com.fenrerel.utils;

import android.content.Context;

import java.io.File;

public class SDCardUtil {

	/**
	 * The folder name under the app's cache folder, made if missing.
	 */
	public static File getCacheDirectory(Context context, String name) {
		File dir = new File(context.getCacheDir(), name);
		dir.mkdirs();
		return dir;
	}
}
