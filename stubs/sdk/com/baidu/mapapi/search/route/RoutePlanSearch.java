// Stand-in for the Baidu map SDK's RoutePlanSearch: a plain planner over the given points, not the
// map service. Walking and driving routes go in straight lines, first north or south, then east or
// west; a transit route walks to a stop of a bus line in the table below, rides and walks on.
// Distances are great-circle metres, durations come from a fixed speed per mode, and results reach
// the listener on the main looper, after the search call has returned.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoutePlanSearch {
	/** Speeds in metres per second. */
	private static final double WALK_SPEED = 1.2;
	private static final double DRIVE_SPEED = 10;
	private static final double BUS_SPEED = 5.5;
	private static final double EARTH_RADIUS = 6371000;
	/** Legs shorter than this (metres) are left out. */
	private static final int MIN_LEG = 1;

	/** The only city whose bus lines the planner knows. */
	private static final String CITY = "厦门";
	/** The bus lines of CITY: a name, its stops in order, and their coordinates as lat, lng pairs. */
	private static final BusLine[] BUS_LINES = {
		new BusLine("1路", new String[] { "西港站", "湖滨站", "文园站", "中山站", "东渡站", "海湾站" },
				24.4965, 118.100, 24.4965, 118.120, 24.4965, 118.140, 24.4965, 118.160, 24.4965, 118.180, 24.4965, 118.200),
		new BusLine("2路", new String[] { "南岸站", "港口站", "公园站", "北门站", "体育馆站", "机场站" },
				24.450, 118.1587, 24.470, 118.1587, 24.490, 118.1587, 24.510, 118.1587, 24.530, 118.1587, 24.550, 118.1587),
		new BusLine("3路", new String[] { "西湖站", "学院站", "中心站", "会展站", "东港站" },
				24.460, 118.110, 24.475, 118.130, 24.490, 118.150, 24.505, 118.170, 24.520, 118.190),
	};

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/** Results of searches still under way are dropped. */
	public void destroy() {
		// Only clears the listener, so a later search still runs and its result is dropped; the
		// SDK's destroy releases the search object itself.
		listener = null;
	}

	/**
	 * All three searches always return true here, while the SDK's return false when the search
	 * could not be started.
	 */
	public boolean walkingSearch(WalkingRoutePlanOption option) {
		List<WalkingRouteLine.WalkingStep> steps = new ArrayList<WalkingRouteLine.WalkingStep>();
		for (Leg leg : legs(option.from.location, option.to.location)) {
			steps.add(new WalkingRouteLine.WalkingStep(leg.distance, duration(leg.distance, WALK_SPEED),
					leg.heading + "步行" + leg.distance + "米", leg.points));
		}
		List<WalkingRouteLine> lines = new ArrayList<WalkingRouteLine>();
		if (!steps.isEmpty()) {
			lines.add(new WalkingRouteLine(starting(option.from), terminal(option.to), steps));
		}
		final WalkingRouteResult result = new WalkingRouteResult(found(lines), lines);
		deliver(new Runnable() {
			@Override
			public void run() {
				listener.onGetWalkingRouteResult(result);
			}
		});
		return true;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
		for (Leg leg : legs(option.from.location, option.to.location)) {
			steps.add(new DrivingRouteLine.DrivingStep(leg.distance, duration(leg.distance, DRIVE_SPEED),
					leg.heading + "行驶" + leg.distance + "米", leg.points));
		}
		List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
		if (!steps.isEmpty()) {
			lines.add(new DrivingRouteLine(starting(option.from), terminal(option.to), steps));
		}
		final DrivingRouteResult result = new DrivingRouteResult(found(lines), lines);
		deliver(new Runnable() {
			@Override
			public void run() {
				listener.onGetDrivingRouteResult(result);
			}
		});
		return true;
	}

	/**
	 * One route per bus line whose nearest stops to the two ends differ, quickest first; none outside
	 * CITY.
	 */
	public boolean transitSearch(TransitRoutePlanOption option) {
		List<TransitRouteLine> lines = new ArrayList<TransitRouteLine>();
		if (CITY.equals(option.city)) {
			RouteNode starting = starting(option.from);
			RouteNode terminal = terminal(option.to);
			for (BusLine bus : BUS_LINES) {
				int board = bus.nearest(starting.getLocation());
				int alight = bus.nearest(terminal.getLocation());
				// A route here rides a single line with no change of bus, while the SDK's service
				// also plans transfers.
				if (board != alight) {
					lines.add(bus.route(starting, terminal, board, alight));
				}
			}
			Collections.sort(lines, new Comparator<TransitRouteLine>() {
				@Override
				public int compare(TransitRouteLine a, TransitRouteLine b) {
					return a.getDuration() - b.getDuration();
				}
			});
		}
		final TransitRouteResult result = new TransitRouteResult(found(lines), lines);
		deliver(new Runnable() {
			@Override
			public void run() {
				listener.onGetTransitRouteResult(result);
			}
		});
		return true;
	}

	private void deliver(final Runnable call) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					call.run();
				}
			}
		});
	}

	private static ERRORNO found(List<?> lines) {
		return lines.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	private static RouteNode starting(PlanNode node) {
		return new RouteNode("起点", node.location);
	}

	private static RouteNode terminal(PlanNode node) {
		return new RouteNode("终点", node.location);
	}

	/** Great-circle distance in whole metres. */
	static int distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
		return (int) Math.round(2 * EARTH_RADIUS * Math.asin(Math.sqrt(h)));
	}

	/** Seconds to cover the metres at the speed. */
	static int duration(int distance, double speed) {
		return (int) Math.round(distance / speed);
	}

	/** The straight legs from one point to another: north or south first, then east or west. */
	private static List<Leg> legs(LatLng from, LatLng to) {
		LatLng corner = new LatLng(to.latitude, from.longitude);
		List<Leg> legs = new ArrayList<Leg>();
		for (Leg leg : new Leg[] { new Leg(from, corner, to.latitude > from.latitude ? "向北" : "向南"),
				new Leg(corner, to, to.longitude > from.longitude ? "向东" : "向西") }) {
			if (leg.distance >= MIN_LEG) {
				legs.add(leg);
			}
		}
		return legs;
	}

	private static class Leg {
		final int distance;
		final String heading;
		final List<LatLng> points;

		Leg(LatLng from, LatLng to, String heading) {
			this.distance = distance(from, to);
			this.heading = heading;
			this.points = Arrays.asList(from, to);
		}
	}

	private static class BusLine {
		final String name;
		final String[] stops;
		final LatLng[] points;

		BusLine(String name, String[] stops, double... latLng) {
			this.name = name;
			this.stops = stops;
			points = new LatLng[stops.length];
			for (int i = 0; i < stops.length; i++) {
				points[i] = new LatLng(latLng[2 * i], latLng[2 * i + 1]);
			}
		}

		int nearest(LatLng p) {
			int best = 0;
			for (int i = 1; i < points.length; i++) {
				if (distance(p, points[i]) < distance(p, points[best])) {
					best = i;
				}
			}
			return best;
		}

		/** Walk to the boarding stop, ride (either way along the line) to the other stop, walk on. */
		TransitRouteLine route(RouteNode starting, RouteNode terminal, int board, int alight) {
			RouteNode boardStop = new RouteNode(stops[board], points[board]);
			RouteNode alightStop = new RouteNode(stops[alight], points[alight]);
			int way = alight > board ? 1 : -1;
			List<LatLng> ride = new ArrayList<LatLng>();
			ride.add(points[board]);
			int rideDistance = 0;
			for (int i = board + way; i != alight + way; i += way) {
				ride.add(points[i]);
				rideDistance += distance(points[i - way], points[i]);
			}
			int passed = Math.abs(alight - board);
			List<TransitRouteLine.TransitStep> steps = new ArrayList<TransitRouteLine.TransitStep>();
			steps.add(walk(starting, boardStop));
			steps.add(new TransitRouteLine.TransitStep(rideDistance, duration(rideDistance, BUS_SPEED),
					"乘坐" + name + "，经过" + passed + "站，到达" + stops[alight], ride,
					new VehicleInfo(name), boardStop, alightStop));
			steps.add(walk(alightStop, terminal));
			return new TransitRouteLine(starting, terminal, steps);
		}

		private static TransitRouteLine.TransitStep walk(RouteNode from, RouteNode to) {
			int d = distance(from.getLocation(), to.getLocation());
			return new TransitRouteLine.TransitStep(d, duration(d, WALK_SPEED), "步行" + d + "米到达" + to.getTitle(),
					Arrays.asList(from.getLocation(), to.getLocation()), null, from, to);
		}
	}
}
