package com.fenrerel.ecard;

/**
 * Keys of the values the app keeps in LocalData.
 */
public class ECardLocalData {
	/** The push registration id last sent to the server. */
	public static final String PUSH_ID = "push_id";
	/** Whether the guide has been shown (after the first launch). */
	public static final String GUIDE_SHOWN = "guide_shown";
}
