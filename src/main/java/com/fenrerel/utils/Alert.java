package com.fenrerel.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Dialogs and toasts (the part the data framework uses).
 */
public class Alert {

	private static Context appContext;
	private static ProgressDialog waitDialog;

	public static void setApplicationContext(Context context) {
		appContext = context;
	}

	/**
	 * Shows a waiting dialog with the message; one at a time.
	 */
	public static void wait(Context context, String message) {
		cancelWait();
		waitDialog = ProgressDialog.show(context, null, message, true, true);
	}

	public static void cancelWait() {
		if (waitDialog != null) {
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			waitDialog = null;
		}
	}

	public static void showShortToast(String text) {
		if (appContext != null) {
			Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
		}
	}
}
