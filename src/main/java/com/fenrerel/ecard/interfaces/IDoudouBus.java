package com.fenrerel.ecard.interfaces;

/**
 * A line's real-time bus feed, refreshed on a timer until stopped.
 */
public interface IDoudouBus {
	/** Asks the server again now. */
	void refresh();

	/** Ends the feed; nothing more is reported. */
	void stop();

	/** Shows only the stops from my start to my end, or the whole line. */
	void setOnlyShowMyBus(boolean onlyMine);
}
