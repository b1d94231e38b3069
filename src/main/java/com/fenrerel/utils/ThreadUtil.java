package com.fenrerel.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

	private static Handler handler;

	/**
	 * Runs the runnable on the main thread.
	 */
	public static synchronized void post(Runnable runnable) {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.post(runnable);
	}
}
