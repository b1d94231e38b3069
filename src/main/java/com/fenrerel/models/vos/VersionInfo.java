/*
 * A plain holder, filled field by field, for a version the server offers.
 */
package com.fenrerel.models.vos;

/**
 * A newer app version offered by the server.
 */
public class VersionInfo {
	public String versionName;
	/** What is new in it. */
	public String info;
	/** Where its apk is downloaded from. */
	public String url;
}
