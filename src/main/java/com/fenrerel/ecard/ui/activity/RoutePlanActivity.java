/*
 * Plans transit, driving and walking routes between the device's location and a destination read
 * from the launching intent, and lists each mode's route lines in its own tab. A one-off location
 * fix fills whichever end is not the destination, wires the tab pane and starts a search. Each
 * tab's first showing sets up its list and searches that mode. Modes use the same index
 * everywhere: 0 transit, 1 driving, 2 walking, across the search array, both flag arrays and the
 * tabs. Result callbacks fill the matching list, and a tapped line is passed through MapUtil.route
 * to a map fragment or a detail screen.
 */
package com.fenrerel.ecard.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.fenrerel.baidumaplib.interfaces.ILocationService.IMyLocationListener;
import com.fenrerel.baidumaplib.models.LocationService;
import com.fenrerel.baidumaplib.models.vos.MyLocationInfo;
import com.fenrerel.baidumaplib.models.vos.RouteSearchInfo;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.ui.fragment.RouteMapFragment;
import com.fenrerel.ecard.utils.JsonUtil;
import com.fenrerel.ecard.utils.MapUtil;
import com.fenrerel.ecard.utils.SystemUtil;
import com.fenrerel.interfaces.IListDataProviderListener;
import com.fenrerel.interfaces.IOnItemClickListener;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.Alert.IOnSelectData;
import com.fenrerel.utils.ViewUtil;
import com.fenrerel.widget.StateListView;
import com.fenrerel.widget.TabPaneView;
import com.fenrerel.widget.TabPaneView.OnTabPaneViewSwitchListener;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanActivity extends FragmentActivity implements
		OnGetRoutePlanResultListener, IMyLocationListener, OnClickListener,
		IOnSelectData<TransitStep>,OnTabPaneViewSwitchListener{

	/**
	 * Only transit searches pass this city; driving and walking options are built without one.
	 */
	public static final String CITY = "厦门";
	/**
	 * Read from the intent extra "data"; initParam assumes both the extras bundle and this entry
	 * are present.
	 */
	private RouteSearchInfo info;
	/**
	 * Stays null until the first location fix arrives, or moves to the other end after a swap;
	 * executeSearch reads both ends directly, so no search may start while either is null.
	 */
	private GeoInfo _startGeoInfo;
	private GeoInfo _endGeoInfo;
	private TabPaneView _tabPaneView;
	/**
	 * Each list is assigned on the first showing of its tab, and the matching result callback
	 * writes into it.
	 */
	StateListView<TransitRouteLine> _transitListView;
	StateListView<DrivingRouteLine> _drivintListView;
	StateListView<WalkingRouteLine> _walkingListView;
	/**
	 * A single map fragment is created lazily and reused for taps in all three lists; the back key
	 * removes it while it is visible.
	 */
	private RouteMapFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_plan);
		ViewUtil.setTextFieldValue(this, R.id._title_text, "路线搜索");
		// True means the location fix becomes the start and the destination the end; swithPosition
		// flips it.
		_isMyPositionToDest = true;
		findViewById(R.id._title_left).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initParam();
	}

	protected void initParam() {
		_currentSearchType = 0;
		Intent it = getIntent();
		Bundle bundle = it.getExtras();
		info = (RouteSearchInfo) bundle.get("data");
		_endGeoInfo = new GeoInfo();
		_endGeoInfo.lat = info.destlat;
		_endGeoInfo.lng = info.destlng;
		_endGeoInfo.name = info.destName;

		editSt = (EditText) findViewById(R.id.route_start);
		editEn = (EditText) findViewById(R.id.route_end);
		// The MapUtil statics receive the same two labels that the start and end fields show.
		MapUtil.startPosition = "我的位置";
		MapUtil.endPosition = info.destName;
		editSt.setText("我的位置");
		editEn.setText(info.destName);
		// One search instance per mode index, each reporting back to this activity; both flag
		// arrays are sized to match.
		mSearch = new RoutePlanSearch[3];
		_searchProgress = new boolean[3];
		_resultSearched = new boolean[3];
		for (int i = 0; i < 3; i++) {
			mSearch[i] = RoutePlanSearch.newInstance();
			mSearch[i].setOnGetRoutePlanResultListener(this);
		}
		// All searching waits for this fix, because onReceiveLocation supplies the missing end and
		// only then wires the tabs.
		LocationService.getInstance().startLocationOnce(this);
		findViewById(R.id.route_switch).setOnClickListener(this);
	}

	private RoutePlanSearch mSearch[] = null; // 搜索模块
	

	@Override
	public void onTabPaneViewSwitch(final View view,final int index, boolean firstSwitch) {
		// Each tab's list is set up and searched only on its first showing. Later switches keep
		// whatever the list already holds. The shown tab is the mode that a swap searches again.
		_currentSearchType = index;
		if(firstSwitch){
			if(index==0){
				_transitListView = (StateListView<TransitRouteLine>) view;
				_transitListView.setItemRes(R.layout.item_bus_detail_with_read);
				_transitListView.setDataListener(tDataProviderListener);
				_transitListView.setOnItemClickListener(new IOnItemClickListener<TransitRouteLine>() {
					
					@Override
					public void onItemClick(Activity activity, TransitRouteLine data,int position) {
						if (fragment == null) {
							fragment = new RouteMapFragment();
						}
						// The chosen line is handed over through the static MapUtil.route, which
						// is set before the fragment is shown.
						MapUtil.route = data;
						RouteMapFragment.callFragment(RoutePlanActivity.this,fragment,0);
					}
				});
				executeSearch(0);
			}else if(index==1){
				_drivintListView = (StateListView<DrivingRouteLine>) view;
				_drivintListView.setItemRes(R.layout.item_route_plan_walking_plan);
				_drivintListView.setDataListener(dDataProviderListener);
				_drivintListView.setOnItemClickListener(new IOnItemClickListener<DrivingRouteLine>() {
					
					@Override
					public void onItemClick(Activity activity, DrivingRouteLine data,int position) {
						if(fragment==null){
							fragment= new RouteMapFragment();
						}
						MapUtil.route = data;
						RouteMapFragment.callFragment(RoutePlanActivity.this,fragment,0);
					}
				});
				executeSearch(1);
			}else{
				_walkingListView = (StateListView<WalkingRouteLine>) view;
				_walkingListView.setItemRes(R.layout.item_route_plan_walking_plan);
				_walkingListView.setDataListener(wDataProviderListener);
				_walkingListView.setOnItemClickListener(new IOnItemClickListener<WalkingRouteLine>() {
					
					@Override
					public void onItemClick(Activity activity, WalkingRouteLine data,int position) {
						if(fragment==null){
							fragment= new RouteMapFragment();
						}
						MapUtil.route = data;
						RouteMapFragment.callFragment(RoutePlanActivity.this,fragment,0);
					}
				});
				executeSearch(2);
			}
		}
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean toReturn = true;
		// Back is consumed only to close a visible map fragment; otherwise the default handling
		// runs, which finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && fragment != null && fragment.isVisible()) {
			SystemUtil.removeFragment(this,fragment,true);
		} else {
			toReturn = super.onKeyDown(keyCode, event);
		}
		return toReturn;
	}

	@Override
	protected void onDestroy() {
		_resultSearched = null;
		// Releases all three search instances; mSearch is filled in initParam, so this relies on
		// onCreate having completed.
		for (RoutePlanSearch search : mSearch) {
			search.destroy();
		}
		super.onDestroy();
		fragment=null;
	}

	/**
	 * Indexed by mode: true while a request is in flight, so executeSearch will not send a second
	 * one for that mode.
	 */
	private boolean[] _searchProgress;

	/**
	 * Indexed by mode: a true entry makes executeSearch skip that mode for good.
	 */
	private boolean[] _resultSearched;

	/**
	 * The mode searched when the location fix arrives or the ends are swapped; set by tab switches
	 * and by executeSearch.
	 */
	private int _currentSearchType;

	/** 是否以定位位置为起点 */
	private boolean _isMyPositionToDest;

	private EditText editSt;

	private EditText editEn;

	private IListDataProviderListener<TransitRouteLine> tDataProviderListener = new IListDataProviderListener<TransitRouteLine>() {

		@Override
		public void onInitializeView(View view, TransitRouteLine data, int position) {
			ViewUtil.setTextFieldValue(view, R.id.route_title,
					JsonUtil.getBusInfo(data));
			View routeView = view.findViewById(R.id.route);
			routeView.setTag(data);
			routeView.setOnClickListener(RoutePlanActivity.this);// 公交详情
			// Only steps without vehicle info count as walking. For example, legs of 300 m on
			// foot, 5 km by bus and 200 m on foot give 500.
			int walkDistance = 0;
			List<TransitStep> steps = data.getAllStep();
			for (TransitStep transitStep : steps) {
				if (transitStep.getVehicleInfo() == null)
					walkDistance += transitStep.getDistance();
			}
			// Duration is in seconds and the division truncates: 1850 s shows 30 minutes.
			ViewUtil.setTextFieldValue(
					view,
					R.id.route_detail,
					String.format("%d分钟 | %s | 步行%d米",
							data.getDuration() / 60,

							MapUtil.getDistance(data
									.getDistance()), walkDistance));
			// Both tappable areas carry the route line as their tag, and onClick reads it back by
			// view id.
			View real = view.findViewById(R.id.real_data);
			real.setTag(data);
			real.setOnClickListener(RoutePlanActivity.this);// 实时公交
		}
	};

	private IListDataProviderListener<DrivingRouteLine> dDataProviderListener = new IListDataProviderListener<DrivingRouteLine>() {
		@Override
		public void onInitializeView(View view, DrivingRouteLine data,
				int position) {
			// Minutes are truncated the same way, so 119 s shows 1.
			ViewUtil.setTextFieldValue(view, R.id.route_distance,
					MapUtil.getDistance(data.getDistance()));
			ViewUtil.setTextFieldValue(view, R.id.route_time,
					data.getDuration() / 60 + "分钟");
		}
	};

	private IListDataProviderListener<WalkingRouteLine> wDataProviderListener = new IListDataProviderListener<WalkingRouteLine>() {
		@Override
		public void onInitializeView(View view, WalkingRouteLine data,
				int position) {
			ViewUtil.setTextFieldValue(view, R.id.route_distance,
					MapUtil.getDistance(data.getDistance()));
			ViewUtil.setTextFieldValue(view, R.id.route_time,
					data.getDuration() / 60 + "分钟");
		}
	};

	private void executeSearch(int type) {
		// Returns without a request when this mode already has results or one is still pending.
		if (_resultSearched[type] || _searchProgress[type])
			return;
		_currentSearchType = type;

		// Set before the request goes out, so a repeat call for this mode, for example from a tab
		// switch and a location fix close together, stops at the guard until the callback clears
		// it.
		_searchProgress[type] = true;

		// Both nodes are built from raw coordinates; the GeoInfo names are not used in the search.
		PlanNode stNode = PlanNode.withLocation(new LatLng(
				_startGeoInfo.lat, _startGeoInfo.lng));
		PlanNode enNode = PlanNode.withLocation(new LatLng(_endGeoInfo.lat,
				_endGeoInfo.lng));

		switch (type) {
		case 0:// 公交
			mSearch[0]
					.transitSearch(new TransitRoutePlanOption().from(stNode)
							.city(CITY).to(enNode));
			break;
		case 1:
			mSearch[1].drivingSearch(new DrivingRoutePlanOption().from(stNode)
					.to(enNode));
			break;
		case 2:
			mSearch[2].walkingSearch(new WalkingRoutePlanOption().from(stNode)
					.to(enNode));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		// Any error, including an ambiguous address, shows the same toast.
		if (result == null || result.error != ERRORNO.NO_ERROR) {
			Alert.showShortToast("抱歉，未找到结果");
		}
		// 地址有歧义时保持搜索状态
		if (result == null || result.error != ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// Reached on success, on other errors and on a null result. With an ambiguous address,
			// the progress flag stays set and later transit calls to executeSearch return early.
			if (result != null && result.error == ERRORNO.NO_ERROR) {
				_transitListView.onRequestSuccess(result.getRouteLines(), true);
			}
			// Cleared on success and on ordinary failure, so a later swap can search this mode
			// again.
			_searchProgress[0] = false;
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != ERRORNO.NO_ERROR) {
			Alert.showShortToast("抱歉，未找到结果");
		}
		if (result == null || result.error != ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// Same flow as transit: the list is filled only on success, and an ambiguous address
			// leaves the flag set.
			if (result != null && result.error == ERRORNO.NO_ERROR) {
				_drivintListView.onRequestSuccess(result.getRouteLines(), true);
			}
			_searchProgress[1] = false;
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		if (result == null || result.error != ERRORNO.NO_ERROR) {
			Alert.showShortToast("抱歉，未找到结果");
		}
		if (result == null || result.error != ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// Same flow as transit, writing into the walking list and flag 2.
			if (result != null && result.error == ERRORNO.NO_ERROR) {
				_walkingListView.onRequestSuccess(result.getRouteLines(), true);
			}
			_searchProgress[2] = false;
		}
	}

	/**
	 * Holds one end of the route; name is filled in but only lat and lng reach the searches.
	 */
	private class GeoInfo {
		double lat;
		double lng;
		String name;
	}

	/**
	 * Copies the fix's coordinates, with its address as the name, into a new GeoInfo.
	 */
	private GeoInfo createGeoInfo(MyLocationInfo info) {
		GeoInfo geoInfo = new GeoInfo();
		geoInfo.lat = info.lat;
		geoInfo.lng = info.lng;
		geoInfo.name = info.address;
		return geoInfo;
	}

	@Override
	public void onReceiveLocation(MyLocationInfo info) {
		// The fix replaces whichever end is currently "my position", so after an early swap it
		// fills the end rather than the start.
		if (_isMyPositionToDest) {
			_startGeoInfo = createGeoInfo(info);
		} else {
			_endGeoInfo = createGeoInfo(info);
		}
		// The tab listener is attached only after a fix, so tab switches cannot start searches
		// while an end is still unknown.
		_tabPaneView = (TabPaneView) findViewById(com.fenrerel.widget.R.id._tab_pane_view);
		_tabPaneView.setListener(this);
		_tabPaneView.setCurrent(0);
		// _currentSearchType is 0 unless a swap or tab switch changed it; if the tab switch has
		// already started this mode, the in-progress guard makes this call return.
		executeSearch(_currentSearchType);
	}

	/**
	 * Swaps the labels, the end points and the flag together. For example, before any fix, start
	 * is null and end is the destination; after a swap, start is the destination, end is null, and
	 * the flag is false, so the fix fills the end.
	 */
	private void swithPosition() {
		String t = editEn.getText().toString();
		editEn.setText(editSt.getText().toString());
		editSt.setText(t);
		_isMyPositionToDest = !_isMyPositionToDest;
		GeoInfo tmp = _startGeoInfo;
		_startGeoInfo = _endGeoInfo;
		_endGeoInfo = tmp;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.route_switch) {
			swithPosition();
			// Only the current mode is searched again. Tabs that have already loaded are not
			// refreshed here. Before the first fix one end is still unknown, and the fix searches.
			if (_startGeoInfo != null && _endGeoInfo != null) {
				executeSearch(_currentSearchType);
			}
		} else if (v.getId() == R.id.real_data) {
			// Keeps only the steps that ride a vehicle; walking legs have no vehicle info.
			TransitRouteLine line = (TransitRouteLine) v.getTag();
			List<TransitStep> vs = new ArrayList<TransitStep>();
			for (TransitStep step : line.getAllStep()) {
				VehicleInfo info = step.getVehicleInfo();
				if (info != null) {
					vs.add(step);
				}
			}
			// 只有一条线路时直接打开
			if (vs.size() == 1) {
				gotoReal(vs.get(0));
				return;
			}
			// With zero or several vehicle steps, the user picks from a list that onSelectData and
			// getLabel serve.
			Alert.showSelect(this, vs, this);
		} else if (v.getId() == R.id.route) {// 公交路线详情
			// Handed to the detail screen through the same static used for the map fragment.
			MapUtil.route = (RouteLine) v.getTag();
			ActivityUtil.startActivity(this, RouteBusDetailActivity.class);
		}
	}

	private void gotoReal(TransitStep data) {
		RealBusActivity.start(this, data);
	}

	@Override
	public void onSelectData(int position, TransitStep data) {
		gotoReal(data);
	}

	@Override
	public String getLabel(TransitStep data) {
		// Only steps with vehicle info are placed in the selection list, so this is never reached
		// with a walking step.
		return data.getVehicleInfo().getTitle();
	}

	
	
}
