/*
 * Shows live bus positions along one line between two stops. The static start helpers put the line
 * and stop names into the launch bundle. onSetContent trims the names, binds a ListDataProvider
 * that uses this activity to fill each row, and gets a live feed from ECardModel. The feed calls
 * back onRefresStart, onReceiveLiveData and onReceiveData. A saved checkbox setting filters the
 * list to the user's own bus, tapping the refresh label reloads the feed, and onDestroy stops it.
 */
package com.fenrerel.ecard.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.interfaces.IDoudouBus;
import com.fenrerel.ecard.models.DoudouBusModel;
import com.fenrerel.ecard.models.ECardModel;
import com.fenrerel.interfaces.IListDataProviderListener;
import com.fenrerel.models.ListDataProvider;
import com.fenrerel.models.LocalData;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.utils.DateTimeUtil;
import com.fenrerel.utils.ViewUtil;

import java.util.List;

public class RealBusActivity extends BaseActivity implements IListDataProviderListener<DoudouBusModel.LineData>,DoudouBusModel.IDoudouBusData,View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private ListDataProvider<DoudouBusModel.LineData> dataProvider;
	IDoudouBus doudouBus;
	String start;
	String end;
	private TextView refreshView;
	private CheckBox onlyMine;

	/**
	 * Takes a transit step from a Baidu route: the vehicle title becomes the line, and the
	 * entrance and exit titles become the start and end stops.
	 */
	public static void start(Context context,TransitRouteLine.TransitStep data){
		String lineName = data.getVehicleInfo().getTitle();
		start(context, lineName, data.getEntrace().getTitle(), data.getExit().getTitle());
	}
	
	public static void start(Context context,String line,String start,String end){
		Bundle bundle = new Bundle();
		bundle.putString("start", start);
		bundle.putString("end", end);
		bundle.putString("line", line);
		ActivityUtil.startActivity(context, RealBusActivity.class, bundle);
	}
	
	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_real_bus);
		
		String line = getIntent().getStringExtra("line");
		setTitle(line);
		onlyMine = (CheckBox) findViewById(R.id.show_mine);
		refreshView = (TextView)findViewById(R.id._id_refresh);
		refreshView.setText("加载中...");
		start = getIntent().getStringExtra("start");
		end = getIntent().getStringExtra("end");
		// A trailing "站" (station) is dropped, so "X站" becomes "X" both on screen and in the feed
		// request.
		if( start.endsWith("站")){
			start = start.substring(0, start.length()-1);
		}
		if( end.endsWith("站")){
			end = end.substring(0, end.length()-1);
		}
		ViewUtil.setTextFieldValue(this, R.id.route_start, start);
		ViewUtil.setTextFieldValue(this, R.id.route_end, end);
		dataProvider = new ListDataProvider<DoudouBusModel.LineData>(this,R.layout.item_real_bus,this);
		ListView listView = (ListView) findViewById(R.id._list_view);
		listView.setAdapter(dataProvider);
		
		// doudouBus must be assigned before the checkbox listener is attached below, because
		// onCheckedChanged calls it.
		doudouBus = ECardModel.getInstance().getReadBusData(this,line,start,end,this);
		boolean showMyBus =LocalData.read().getBoolean("show_my_bus", false); 
		// The saved state is restored before the listener is set, so restoring it neither rewrites
		// LocalData nor calls setOnlyShowMyBus.
		onlyMine.setChecked(showMyBus );
		onlyMine.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// The choice is saved under "show_my_bus" so the next opening restores it, and it is also
		// applied to the running feed.
		LocalData.write().putBoolean("show_my_bus", isChecked).destroy();
		doudouBus.setOnlyShowMyBus(isChecked);
	}
	
	@Override
	protected void onDestroy() {
		// The feed is stopped before the reference is dropped, so it cannot keep delivering
		// callbacks to a destroyed screen.
		doudouBus.stop();
		doudouBus = null;
		super.onDestroy();
	};
	
	@Override
	public void onInitializeView(View view, DoudouBusModel.LineData data, int position) {
		ViewUtil.setTextFieldValue(view, R.id._text_view,data.name);
		TextView tvAriveCount = (TextView) view.findViewById(R.id.arive_count);
		TextView tvComeCount = (TextView) view.findViewById(R.id.come_count);
		ImageView ivBusType = (ImageView) view.findViewById(R.id._image_view);
		// Counts of zero or less hide the label; for example, ariveCount 2 shows "2辆".
		if(data.ariveCount >0){
			tvAriveCount.setVisibility(View.VISIBLE);
			tvAriveCount.setText(data.ariveCount+"辆");
		}else{
			tvAriveCount.setVisibility(View.GONE);
		}
		if(data.comeCount >0){
			tvComeCount.setVisibility(View.VISIBLE);
			tvComeCount.setText(data.comeCount+"辆");
		}else{
			tvComeCount.setVisibility(View.GONE);
		}
		// Type 1 shows the start-point icon, any other positive type shows the end-point icon, and
		// zero or negative hides the icon.
		if(data.type >0 ){
			ivBusType.setVisibility(View.VISIBLE);
			if(data.type == 1){
				ivBusType.setImageResource(R.drawable.nav_route_result_start_point);
			}else{
				ivBusType.setImageResource(R.drawable.nav_route_result_end_point);
			}
		}else{
			ivBusType.setVisibility(View.GONE);
		}
	}

	@Override
	public void onReceiveLiveData(String time, List<DoudouBusModel.LineData> result) {
		ViewUtil.setTextFieldValue(this, R.id.id_time,time);
		// The refresh tap is enabled only once data has arrived, so taps during the first load do
		// nothing. The label then shows the current time in place of the loading text.
		refreshView.setOnClickListener(this);
		dataProvider.setData(result,false);
		refreshView.setText(DateTimeUtil.getTime());
	}

	@Override
	public void onRefresStart() {
		refreshView.setText("加载中...");
	}

	@Override
	public void onClick(View v) {
		doudouBus.refresh();
	}

	@Override
	public void onReceiveData(ECardModel.RealBusData data) {
		// This callback only updates the time field; the list changes only through
		// onReceiveLiveData.
		ViewUtil.setTextFieldValue(this, R.id.id_time,data.time);
	}

}
