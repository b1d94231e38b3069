/*
 * Two things arrive in either order: the outlet list from OutletModel and the map's onMapLoaded.
 * Each records its part and calls showOutlets, which acts only when both are there. The bounds fit
 * therefore runs when the later of the two arrives. Outlets become markers on the map and also go
 * to the ListDataProvider that feeds the list below it.
 */
package com.fenrerel.ecard.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.OutletModel;
import com.fenrerel.ecard.models.vos.OutletVo;
import com.fenrerel.ecard.ui.base.BaseMapActivity;
import com.fenrerel.interfaces.IListRequsetResult;
import com.fenrerel.models.ListDataProvider;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.Alert;

import java.util.List;

/**
 * The outlets of the type in "data" (OutletVo.type) from the server, marked on the map and listed
 * under it; tapping one centres the map on it.
 */
public class MapActivity extends BaseMapActivity implements IListRequsetResult<List<OutletVo>> {

	/**
	 * Indexed by the "data" type, which also goes to getOutlets; for example, type 2 gives the
	 * third title.
	 */
	private static final String[] TITLES = { "售卡网点", "充值网点", "消费网点", "服务网点" };
	private ListDataProvider<OutletVo> dataProvider;
	private List<OutletVo> outlets;
	private boolean mapLoaded;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.lbssearch);
		// Defaults to 0 when the extra is missing, which gives the first title and outlet type.
		int type = getIntent().getIntExtra("data", 0);
		setTitle(TITLES[type]);
		createMapView();
		findViewById(R.id.map_location).setOnClickListener(locatonClickListener);
		findViewById(R.id.map_zoomin).setOnClickListener(zoomIn);
		findViewById(R.id.map_zoomout).setOnClickListener(zoomOut);
		dataProvider = new ListDataProvider<OutletVo>(this, R.layout.map_popup_layout, null);
		ListView listView = (ListView) findViewById(R.id._list_view);
		listView.setAdapter(dataProvider);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OutletVo outlet = dataProvider.getItem(position);
				// Takes the provider's item at the tapped position, from the same list that the
				// markers came from.
				moveToCenter(new LatLng(outlet.lat, outlet.lng));
			}
		});
		ModelHelper.getModel(OutletModel.class).getOutlets(type).setListener(this);
	}

	@Override
	public void onRequestSuccess(List<OutletVo> result, boolean isLastPage) {
		outlets = result;
		// Markers are added here even before the map has loaded; only the camera move waits for
		// onMapLoaded.
		dataProvider.setData(result, false);
		for (OutletVo outlet : result) {
			mBaiduMap.addOverlay(new MarkerOptions().position(new LatLng(outlet.lat, outlet.lng)).title(outlet.name));
		}
		showOutlets();
	}

	@Override
	public void onRequestError(String errMsg, boolean isNetworkError) {
		Alert.showShortToast(errMsg);
	}

	@Override
	public void onMapLoaded() {
		mapLoaded = true;
		showOutlets();
	}

	/** Fits the map to the outlets once it is laid out and they are there. */
	private void showOutlets() {
		if (!mapLoaded || outlets == null || outlets.isEmpty()) {
			return;
		}
		// Each outlet widens the bounds, so all markers fit; a single outlet gives a zero-size box
		// at its point.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (OutletVo outlet : outlets) {
			builder.include(new LatLng(outlet.lat, outlet.lng));
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}
}
