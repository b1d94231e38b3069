/*
 * Shows the route held in MapUtil.route on a Baidu map, with a ViewPager of its steps underneath.
 * Choosing a step animates the map to fit that step's waypoints. onCreateView calls createMapView
 * and initMapView first, because they set route and type, and onCreateView then uses both to pick
 * the page layout and fill the pager. Once the map has loaded, the map and pager jump to
 * MapUtil.seletedIndex. The map's centre and zoom are saved to LocalData on pause and restored on
 * create, and location fixes feed the my-location layer.
 */
package com.fenrerel.ecard.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.fenrerel.baidumaplib.interfaces.ILocationService;
import com.fenrerel.baidumaplib.models.LocationService;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.ui.activity.RealBusActivity;
import com.fenrerel.ecard.utils.MapUtil;
import com.fenrerel.ecard.utils.SystemUtil;
import com.fenrerel.interfaces.ILocalData;
import com.fenrerel.interfaces.IViewPagerDataProviderListener;
import com.fenrerel.models.LocalData;
import com.fenrerel.models.ViewPagerDataProvider;

import java.util.Iterator;
import java.util.List;

public class RouteMapFragment extends Fragment implements BaiduMap.OnMapLoadedCallback,ILocationService.ILocationListener,IViewPagerDataProviderListener<RouteStep>,android.view.View.OnClickListener{
	
	/**
	 * LocalData keys under which onPause stores the last zoom and centre, and initMapView reads
	 * them back.
	 */
	public static final String ZOOM = "zoom";
	public static final String LNG = "lng";
	public static final String LAT = "lat";
	
	protected MapView mMapView;
	protected BaiduMap mBaiduMap;
	
	/**
	 * Route kind: 0 transit, 1 driving, 2 walking. Set in initMapView; it selects the page layout
	 * and how each step page is filled.
	 */
	private int type;
	
	ViewPagerDataProvider<RouteStep> dataProvider;

	
	/**
	 * Stores the step index in a static before adding the fragment, because onMapLoaded reads it
	 * later; MapUtil.route must already hold the route before the view is created.
	 */
	public static void callFragment(FragmentActivity context,RouteMapFragment fragment,int selectedIndex){
		MapUtil.seletedIndex = selectedIndex;
		SystemUtil.addFragment(context, R.id._container, fragment, true,false);
	}
	
	
	RouteLine<?> route=null;
	
	OverlayManager routeOverlay = null;
	
	TextView popupText = null;
	ViewPager viewPager;
	
	/**
	 * Stays true until the first location fix; until then the locate button does nothing, since no
	 * location data has been set on the map.
	 */
	boolean isFirstLoc = true;
	@SuppressWarnings("unchecked")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		View view = inflater.inflate(R.layout.activity_route_map, null);
		view.findViewById(R.id.map_location).setOnClickListener(locatonClickListener);
		view.findViewById(R.id.map_zoomin).setOnClickListener(zoomIn);
		view.findViewById(R.id.map_zoomout).setOnClickListener(zoomOut);
		createMapView(view);
		viewPager =  (ViewPager) view.findViewById(R.id._view_pager);
		// type is already set at this point because createMapView ran initMapView just above;
		// transit gets its own layout, and driving and walking share one.
		int layoutId = type == 0
				? R.layout.item_route_transit_detail
				: R.layout.item_driving_detail;
		// The provider serves as both adapter and page-change listener, and with this fragment as
		// its listener it drives onViewPagerCreateView and onViewPagerPageSelect.
		dataProvider = new ViewPagerDataProvider<RouteStep>(inflater, layoutId, this);
		viewPager.setAdapter(dataProvider);
		viewPager.setOnPageChangeListener(dataProvider);
		
		// route was assigned from MapUtil.route inside initMapView.
		dataProvider.setData((List<RouteStep>) route.getAllStep());
		
		view.findViewById(com.fenrerel.widget.R.id._next).setOnClickListener(this);
		view.findViewById(com.fenrerel.widget.R.id._prev).setOnClickListener(this);
		view.findViewById(R.id._title_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SystemUtil.removeFragment(getActivity(), RouteMapFragment.this, true);
				
			}
		});
		
		
		return view;
	}
	
	/**
	 * Releases the MapView's native resources and the provider, then drops the pager reference.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		if (dataProvider!=null){
			dataProvider.destroy();
			dataProvider = null;
		}
		viewPager = null;
	}
	
	/**
	 * Steps back only when not on the first page; on page 0 the tap is ignored.
	 */
	public void onPrev(View view){
		if (viewPager.getCurrentItem()>0){
			viewPager.setCurrentItem(viewPager.getCurrentItem()-1,true);
		}
	}
	/**
	 * With 5 steps, pages run 0 to 4, so on page 4 the tap is ignored.
	 */
	public void onNext(View view){
		if (viewPager.getCurrentItem()<dataProvider.getCount()-1){
			viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);
		}
	}
	
	/**
	 * Builds the MapView in code with the built-in zoom controls off, since the layout has its own
	 * zoom buttons, and inserts it into the _container view.
	 */
	protected void createMapView(View view) {

		BaiduMapOptions opts = new BaiduMapOptions();
		opts.zoomControlsEnabled(false);
		mMapView = new MapView(getActivity(), opts);

		((ViewGroup) view.findViewById(R.id._container)).addView(mMapView);

		initMapView(mMapView);
	}

	protected void initMapView(MapView mapView) {

		// Restores the last zoom, defaulting to 15, and the last centre; coordinates are stored as
		// strings and parsed back to doubles.
		ILocalData localData = LocalData.read();
		float zoom = localData.getFloot(ZOOM, 15);

		double lat = Double.parseDouble(localData.getString(LAT, "24.496503909308"));
		double lng = Double.parseDouble(localData.getString(LNG, "118.15870558854"));
		localData.destroy();
		LatLng p = new LatLng(lat, lng);

		MapStatus status = new MapStatus.Builder().target(p).zoom(zoom).build();
		mBaiduMap = mapView.getMap();

		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));

		// Shows the my-location layer in NORMAL mode with direction enabled and the default marker
		// (null icon).
		mBaiduMap.setMyLocationEnabled(true);

		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
				true, null));

		// The waypoint-fitting animation waits for this callback rather than running here.
		mBaiduMap.setOnMapLoadedCallback(this);
		
		
		// Any route that is neither transit nor driving is treated as walking. Each overlay also
		// handles marker clicks on the map.
		route = MapUtil.route;
		if (route instanceof TransitRouteLine) {
			type = 0;
			TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData((TransitRouteLine) route);
			overlay.addToMap();
		} else if (route instanceof DrivingRouteLine) {
			type = 1;
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
			routeOverlay = overlay;
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData((DrivingRouteLine) route);
			overlay.addToMap();
		}else{
			type = 2;
			WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData((WalkingRouteLine) route);
			overlay.addToMap();
		}

	}
	
	/**
	 * Each tap animates the zoom by one level, in or out.
	 */
	protected View.OnClickListener zoomIn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomBy(1));
		}
	};

	protected View.OnClickListener zoomOut = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomBy(-1));
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// 地图
		mMapView.onResume();

		// Location updates start here and stop in onPause, so they only run while the fragment is
		// resumed.
		LocationService.getInstance().startLocation(this);
	}

	@Override
	public void onPause() {
		// Reads the map status before mMapView.onPause and saves zoom and centre for the next
		// initMapView.
		MapStatus status = mBaiduMap.getMapStatus();
		ILocalData local = LocalData.write();
		local.putFloat(ZOOM, status.zoom).putString(LAT, String.valueOf(status.target.latitude))
				.putString(LNG, String.valueOf(status.target.longitude)).destroy();
		mMapView.onPause();
		LocationService.getInstance().stopLocation();
		super.onPause();
	}

	
	/**
	 * Fits the map to the bounding box of one step's waypoints; index 2 frames the third step. It
	 * reads MapUtil.route, the same object initMapView stored in route.
	 */
	protected void adjustMap(int index){
		@SuppressWarnings("unchecked")
		List<RouteStep> list = (List<RouteStep>) MapUtil.route.getAllStep();

		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		Iterator<LatLng> ite = list.get(index).getWayPoints().iterator();
		while (ite.hasNext()) {
			builder.include(ite.next());
		}
		
		LatLngBounds bounds = builder.build();

		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
		mBaiduMap.animateMapStatus(u);
	}
	
	protected View.OnClickListener locatonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Recentres on the map's current location data, which onReceiveLocation has set by the
			// time isFirstLoc is false.
			if (!isFirstLoc) {
				MyLocationData locData = mBaiduMap.getLocationData();
				LatLng ll = new LatLng(locData.latitude, locData.longitude);
				moveToCenter(ll);
			}
		}
	};

	@Override
	public void onMapLoaded() {
		// Frames the selected step and moves the pager to it once the map can animate.
		adjustMap(MapUtil.seletedIndex);
		viewPager.setCurrentItem(MapUtil.seletedIndex);
	}
	
	@Override
	public void onReceiveLocation(BDLocation location,float direction) {
		// Every fix updates the location marker with its accuracy radius, direction and position.
		MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
		// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(direction).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);

		// Only the first fix recentres the map and calls the hook; later fixes just move the
		// marker.
		if (isFirstLoc) {
			isFirstLoc = false;
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			moveToCenter(ll);
			onFirstLocatonComplete(locData);
		}

	}
	
	/**
	 * Empty hook that subclasses can override to react to the first fix.
	 */
	protected void onFirstLocatonComplete(MyLocationData data){
		
	}
	
	protected void moveToCenter(LatLng ll) {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}
	
	
	@Override
	public void onViewPagerDestroyView(View view, int position) {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewPagerCreateView(View view, int pos,RouteStep data) {
		// Transit pages are filled by MapUtil.initRouteView, which gets the full step list, its
		// size and this fragment as click listener. Driving and walking pages only show the step's
		// instruction text.
		if (type==0){
			MapUtil.initRouteView(view, pos, (TransitRouteLine.TransitStep)data, this, (List<TransitRouteLine.TransitStep>) MapUtil.route.getAllStep(),MapUtil.route.getAllStep().size());
		}else if ( type==1){
			DrivingRouteLine.DrivingStep drivingStep = (DrivingRouteLine.DrivingStep) data;
			TextView text = (TextView) view.findViewById(R.id._text_view);
			text.setText(drivingStep.getInstructions());
		}else{
			WalkingRouteLine.WalkingStep walkingStep = (WalkingRouteLine.WalkingStep)data;
			TextView text = (TextView) view.findViewById(R.id._text_view);
			text.setText(walkingStep.getInstructions());
		}
		
	}

	@Override
	public void onViewPagerPageSelect(View view,int pos, RouteStep data) {
		adjustMap(pos);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Dispatches the pager's next and previous buttons and the nav button on transit pages.
		if (id == com.fenrerel.widget.R.id._next) {
			onNext(v);
		} else if (id == com.fenrerel.widget.R.id._prev) {
			onPrev(v);
		} else if (id == R.id.nav) {
			// The nav view's tag holds its TransitStep. A step with no vehicle info starts
			// navigation; otherwise it opens the real-time bus screen for that step.
			TransitRouteLine.TransitStep transitStep = (TransitRouteLine.TransitStep) v.getTag();
			if(transitStep.getVehicleInfo()==null){
				MapUtil.startNavi(getActivity(), transitStep);
			}else{
				RealBusActivity.start(getActivity(), transitStep);
			}
		}
		
	}
}
