// Stand-in for the Baidu map SDK's TransitRouteOverlay (overlay utilities): a transit route on a map.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends OverlayManager {
	private TransitRouteLine route;

	public TransitRouteOverlay(BaiduMap map) {
		super(map);
	}

	public void setData(TransitRouteLine route) {
		this.route = route;
	}

	@Override
	RouteLine<?> getRoute() {
		return route;
	}
}
