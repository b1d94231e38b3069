// Stand-in for the Baidu map SDK's RouteStep: one leg of a planned route.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteStep {
	private final int distance;
	private final int duration;
	private final String instructions;
	private final List<LatLng> wayPoints;

	/**
	 * @param distance metres
	 * @param duration seconds
	 */
	protected RouteStep(int distance, int duration, String instructions, List<LatLng> wayPoints) {
		this.distance = distance;
		this.duration = duration;
		this.instructions = instructions;
		this.wayPoints = wayPoints;
	}

	/** Metres. */
	public int getDistance() {
		return distance;
	}

	/** Seconds. */
	public int getDuration() {
		return duration;
	}

	public String getInstructions() {
		return instructions;
	}

	public List<LatLng> getWayPoints() {
		return wayPoints;
	}
}
