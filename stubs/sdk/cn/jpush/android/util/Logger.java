// Stand-in for the JPush push SDK's Logger: writes to android.util.Log, naming the calling method.
package cn.jpush.android.util;

import android.util.Log;

public class Logger {

	private static final String TAG = "JPush";

	public static void verbose() {
		Log.v(TAG, caller());
	}

	public static void debug() {
		Log.d(TAG, caller());
	}

	public static void info() {
		Log.i(TAG, caller());
	}

	public static void warn() {
		Log.w(TAG, caller());
	}

	public static void error() {
		Log.e(TAG, caller());
	}

	private static String caller() {
		StackTraceElement e = new Throwable().getStackTrace()[2];
		return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
	}
}
