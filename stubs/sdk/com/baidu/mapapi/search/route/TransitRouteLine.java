// Stand-in for the Baidu map SDK's TransitRouteLine: a bus route of walking and riding steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

	TransitRouteLine(RouteNode starting, RouteNode terminal, List<TransitStep> steps) {
		super(starting, terminal, steps);
	}

	/**
	 * Has no step type as the SDK's TransitStep has; here only the null vehicle info marks a walk.
	 */
	public static class TransitStep extends RouteStep {
		private final VehicleInfo vehicleInfo;
		private final RouteNode entrance;
		private final RouteNode exit;

		/** @param vehicleInfo the bus ridden, or null for a walk */
		TransitStep(int distance, int duration, String instructions, List<LatLng> wayPoints,
				VehicleInfo vehicleInfo, RouteNode entrance, RouteNode exit) {
			super(distance, duration, instructions, wayPoints);
			this.vehicleInfo = vehicleInfo;
			this.entrance = entrance;
			this.exit = exit;
		}

		/** Null for a walking step. */
		public VehicleInfo getVehicleInfo() {
			return vehicleInfo;
		}

		/** Where the step starts: the boarding stop of a ride. */
		public RouteNode getEntrace() {
			return entrance;
		}

		/** Where the step ends: the stop a ride gets off at. */
		public RouteNode getExit() {
			return exit;
		}
	}
}
