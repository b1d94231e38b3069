/*
 * Launches another app by package name, or opens a download link on this app's server when that
 * app is absent.
 */
package com.fenrerel.ecard.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenrerel.libs.LibConfig;

/**
 * The Doudoubao app, which recharges the card over NFC.
 */
public class DodobaoUtil {
	public static final String PACKAGE = "com.doudoubao.nfc";
	/** Its download, on this app's site. */
	public static final String DOWNLOAD = "files/doudoubao.apk";

	/**
	 * Opens the Doudoubao app, or its download page when it is not installed.
	 */
	public static void activate(Activity activity) {
		// getLaunchIntentForPackage returns null when the package isn't installed or has no
		// launcher activity.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(PACKAGE);
		if (intent == null) {
			// LibConfig.getImageUrl turns the download path into a full address, which is then
			// opened by whatever app handles ACTION_VIEW.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LibConfig.getImageUrl(DOWNLOAD)));
		}
		activity.startActivity(intent);
	}
}
