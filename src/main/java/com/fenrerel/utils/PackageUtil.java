/*
 * Reads this app's own version from the package manager and starts other software. An apk goes to
 * the system installer, and a named activity of another app is started only if it resolves.
 */
package com.fenrerel.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class PackageUtil {

	private static PackageInfo info(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package here is rethrown unchecked, so the version getters declare no
			// exception.
			throw new IllegalStateException(e);
		}
	}

	public static String getVersionName(Context context) {
		return info(context).versionName;
	}

	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		return info(context).versionCode;
	}

	/** Hands the apk to the system installer. */
	public static void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets any context, not only an activity, start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Starts packageName's activity packageName + activity; false when that app isn't installed.
	 */
	public static boolean runPackage(Context context, String packageName, String activity) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// activity is appended to packageName, so pass a suffix: ".MainActivity" with
		// "com.example.app" gives "com.example.app.MainActivity".
		intent.setComponent(new ComponentName(packageName, packageName + activity));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Checked first because startActivity throws for a component that doesn't resolve. Null
		// means the app or that activity is missing.
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			return false;
		}
		context.startActivity(intent);
		return true;
	}
}
