/*
 * Holds static fields that the route screens set and read instead of passing the route in intents,
 * so whoever opens a route screen must set them first. getDistance formats metres for every route
 * view. initRouteView fills one step's page and wires its nav button to a caller's listener
 * through the view tag. startNavi hands a step's exit to any app that handles geo URIs, and
 * openRoutePlanActivity starts RoutePlanActivity with a destination.
 */
package com.fenrerel.ecard.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.fenrerel.baidumaplib.models.vos.RouteSearchInfo;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.ui.activity.RoutePlanActivity;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.ViewUtil;

import java.util.List;

/**
 * Route planning helpers and the state the route screens share: the chosen route, its chosen step
 * and the names of its two ends.
 */
public class MapUtil {

	/** The route chosen in the route plan, shown by the map and the bus detail. */
	public static RouteLine<?> route;
	/** The step of route the map opens at. */
	public static int seletedIndex;
	/**
	 * Names of the route's two ends, kept for the route screens.
	 */
	public static String startPosition;
	public static String endPosition;

	/**
	 * Metres as text: "850米" under a kilometre, else "3.2公里".
	 */
	public static String getDistance(int meters) {
		// 999 stays in metres; 1000 already shows "1.0公里".
		if (meters < 1000) {
			return meters + "米";
		}
		// One decimal, rounded: 3 240 m gives "3.2公里" and 3 260 m gives "3.3公里".
		return String.format("%.1f公里", meters / 1000f);
	}

	/**
	 * Plans routes from my position to the address.
	 */
	public static void openRoutePlanActivity(Activity activity, String address, double lat, double lng) {
		RouteSearchInfo info = new RouteSearchInfo();
		info.destName = address;
		info.destlat = lat;
		info.destlng = lng;
		// Only the destination fields are set on the RouteSearchInfo.
		ActivityUtil.startActivity(activity, RoutePlanActivity.class, info);
	}

	/**
	 * Fills a transit step's page: its kind, place in the route, instructions, and the nav button
	 * (walking navigation, or the real-time bus of a ride) that hands the step to the listener.
	 */
	public static void initRouteView(View view, int pos, TransitRouteLine.TransitStep step,
			View.OnClickListener listener, List<TransitRouteLine.TransitStep> steps, int size) {
		boolean ride = step.getVehicleInfo() != null;
		((ImageView) view.findViewById(R.id.route_icon)).setImageResource(ride ? R.drawable.ic_bus_bus
				: R.drawable.ic_bus_walking);
		// Position is 1-based: pos 0 of 5 shows "1/5".
		ViewUtil.setTextFieldValue(view, R.id.route_title, (pos + 1) + "/" + size);
		ViewUtil.setTextFieldValue(view, R.id._text_view, step.getInstructions());
		ViewUtil.setTextFieldValue(view, R.id.route_detail,
				getDistance(step.getDistance()) + " | " + Math.max(1, step.getDuration() / 60) + "分钟");
		View nav = view.findViewById(R.id.nav);
		ViewUtil.setTextFieldValue(view, R.id.nav, ride ? "实时公交" : "步行导航");
		// The tag carries the step so one listener shared by all pages knows which step was
		// clicked.
		nav.setTag(step);
		nav.setOnClickListener(listener);
	}

	/**
	 * Hands the walk to the step's end to the device's map app.
	 */
	public static void startNavi(Activity activity, TransitRouteLine.TransitStep step) {
		LatLng to = step.getExit().getLocation();
		// The coordinates appear both as the point and in the q query. The exit's title is encoded
		// as the label so spaces or brackets in it don't break the URI.
		Uri uri = Uri.parse("geo:" + to.latitude + "," + to.longitude + "?q=" + to.latitude + ","
				+ to.longitude + "(" + Uri.encode(step.getExit().getTitle()) + ")");
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			// ActivityNotFoundException means no installed app handles geo URIs.
			Alert.showShortToast("未找到导航应用");
		}
	}
}
