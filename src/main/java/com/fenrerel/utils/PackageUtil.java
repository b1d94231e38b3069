package com.fenrerel.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

	/**
	 * The app's versionCode, or 0 when it can't be read.
	 */
	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
