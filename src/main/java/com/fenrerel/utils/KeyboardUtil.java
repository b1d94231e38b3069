/*
 * Shows or hides the soft keyboard for a view through the input method service.
 */
package com.fenrerel.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

	public static void showSoftKeyboard(Context context, View view) {
		// Focus comes first, because the input method shows only for the focused view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Shows it after delay milliseconds, once the screen has laid the view out.
	 */
	public static void showSoftKeyboard(final Context context, final View view, long delay) {
		// Posted on the view's own queue, so the call runs on the UI thread.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				showSoftKeyboard(context, view);
			}
		}, delay);
	}

	public static void hideSoftKeyboard(Context context, View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 hides the keyboard whether it was shown implicitly or explicitly.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
