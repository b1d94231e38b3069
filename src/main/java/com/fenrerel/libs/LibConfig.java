/*
 * Holds global static settings; getImageUrl builds an image address by putting the URL given to
 * setSiteUrl in front of it.
 */
package com.fenrerel.libs;

public class LibConfig {

	public static boolean DEBUG = false;

	public static int StartPosition = 1;
	public final static String DATA_NAME = "data";

	protected static String mUrl;

	public static void setSiteUrl(String url) {
		mUrl = url;
	}
	public static String getImageUrl(String url) {
		return mUrl + url;

	}

}
