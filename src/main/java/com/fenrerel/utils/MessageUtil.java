/*
 * Posts listener callbacks onto one shared main-thread handler, which is created on first use if
 * init was never called.
 */
package com.fenrerel.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers a message id to a listener on the main thread, now or after a delay.
 */
public class MessageUtil {

	public interface IMessageListener {
		void onMessage(int message);
	}

	private static Handler handler;

	public static void init() {
		handler = new Handler(Looper.getMainLooper());
	}

	public static void sendMessage(int message, IMessageListener listener) {
		sendMessage(message, listener, 0);
	}

	public static void sendMessage(final int message, final IMessageListener listener, long delayMillis) {
		// Because of this lazy creation, init is optional. Even a delay of 0 posts, so the
		// listener never runs inside sendMessage itself.
		if (handler == null) {
			init();
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onMessage(message);
			}
		}, delayMillis);
	}
}
