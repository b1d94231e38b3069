/*
 * Reads the transit route left in MapUtil.route, so that field must hold a TransitRouteLine before
 * this screen starts; any other route type fails the cast. The header gets the ride line names
 * from JsonUtil.getBusInfo, plus the duration and distance. Each step of route.getAllStep becomes
 * a list row, which onInitializeView fills because this activity is the adapter's listener.
 */
package com.fenrerel.ecard.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.utils.JsonUtil;
import com.fenrerel.ecard.utils.MapUtil;
import com.fenrerel.interfaces.IListDataProviderListener;
import com.fenrerel.models.ListDataProvider;
import com.fenrerel.utils.ViewUtil;

/**
 * The steps of the bus route chosen in the route plan (MapUtil.route): walks and rides in order.
 */
public class RouteBusDetailActivity extends BaseActivity implements
		IListDataProviderListener<TransitRouteLine.TransitStep> {

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bus_detail);
		setTitle("公交详情");
		TransitRouteLine route = (TransitRouteLine) MapUtil.route;
		ViewUtil.setTextFieldValue(this, R.id.route_title, JsonUtil.getBusInfo(route));
		// Duration is in seconds and divided as an integer, so 1 530 s shows "25分钟"; the distance
		// goes through MapUtil.getDistance, e.g. "3.2公里".
		ViewUtil.setTextFieldValue(this, R.id.route_detail,
				route.getDuration() / 60 + "分钟 | " + MapUtil.getDistance(route.getDistance()));
		ListDataProvider<TransitRouteLine.TransitStep> dataProvider = new ListDataProvider<TransitRouteLine.TransitStep>(
				this, R.layout.item_bus_detail, this);
		((ListView) findViewById(R.id._list_view)).setAdapter(dataProvider);
		dataProvider.setData(route.getAllStep(), false);
	}

	@Override
	public void onInitializeView(View view, TransitRouteLine.TransitStep data, int position) {
		((ImageView) view.findViewById(R.id.route_icon))
				.setImageResource(data.getVehicleInfo() != null ? R.drawable.ic_bus_bus : R.drawable.ic_bus_walking);
		ViewUtil.setTextFieldValue(view, R.id._text_view, data.getInstructions());
		ViewUtil.setTextFieldValue(view, R.id.route_detail, MapUtil.getDistance(data.getDistance()));
	}
}
