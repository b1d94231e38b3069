/*
 * Threading helpers: post hands work to the main thread, and newTask runs one runnable on a fresh
 * thread and then another on the main thread.
 */
package com.fenrerel.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

	/** Runs the runnable on the main thread. */
	public static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Runs background on a new thread, then onMain on the main thread unless the activity has
	 * finished by then.
	 */
	public static void newTask(final Activity activity, final Runnable background, final Runnable onMain) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				background.run();
				post(new Runnable() {
					@Override
					public void run() {
						// Checked on the main thread after the background work ends, so a screen
						// closed meanwhile gets no UI update.
						if (!activity.isFinishing()) {
							onMain.run();
						}
					}
				});
			}
		}).start();
	}
}
