/*
 * Hands text to the system chooser, so the user can pick any app that accepts a plain-text
 * ACTION_SEND intent.
 */
package com.fenrerel.ecard.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Sharing through the apps that take text.
 */
public class ShareUtil {

	/**
	 * Opens the system share chooser with the text.
	 */
	public static void share(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
