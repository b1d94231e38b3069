/*
 * Shows a store list screen with a banner that cycles two bundled drawables and, for each of three
 * stores, a locate button that opens a route to fixed coordinates and a call button that dials a
 * fixed number. @EventHandler binds each annotated method to the view id given in its
 * EventHandlerId, and the AdvView calls back onInitializeView to fill each banner page from its
 * item.
 */
package com.fenrerel.ecard.zhongying.activities;

import android.os.Bundle;
import android.view.View;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.EventHandler;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.utils.ViewUtil;
import com.fenrerel.interfaces.IListDataProviderListener;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.widget.AdvView;
import com.fenrerel.widget.LoadingImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院列表
 */
@EventHandler
public class ZYStoreListActivity extends BaseActivity implements
		IListDataProviderListener<Integer> {

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_zy_store_list);
		// The banner's items are drawable resource ids, so the same Integer type runs through
		// setData and onInitializeView.
		AdvView<Integer> advView = (AdvView<Integer>) findViewById(R.id.adv_view);
		advView.setListDataProviderListener(this);
		List<Integer> data = new ArrayList<>();
		data.add(R.drawable.m_ic_head1);
		data.add(R.drawable.m_ic_head2);
		advView.setData(data);
		advView.start();

	}

	@EventHandler.EventHandlerId(id = R.id.jiazhou_locate)
	public void onBtnJiazhouLocate() {
		// Coordinates are declared longitude first, but openRouteActivity takes latitude before
		// longitude, so the argument order matters.
		double lng = 118.164883;
		double lat = 24.482462;
		String addr = "示例市示例区示例路1号示例广场4楼";
		ViewUtil.openRouteActivity(this, addr, lat, lng);
	}

	@EventHandler.EventHandlerId(id = R.id.jiazhou_call)
	public void onBtnJiazhouCall() {
		ActivityUtil.makeCall(this, "05920000000");
	}

	@EventHandler.EventHandlerId(id = R.id.caitang_locate)
	public void onBtnCaitangLocate() {
		double lng = 118.162793;
		double lat = 24.491119;
		String addr = "示例市示例区示例路2号示例广场5楼";
		ViewUtil.openRouteActivity(this, addr, lat, lng);
	}

	@EventHandler.EventHandlerId(id = R.id.caitang_call)
	public void onBtnCaitangCall() {
		ActivityUtil.makeCall(this, "05920000000");
	}

	@EventHandler.EventHandlerId(id = R.id.tongan_locate)
	public void onBtnTonganLocate() {
		double lng = 118.143013;
		double lat = 24.726516;
		String addr = "示例市示例区示例路3号示例广场4F";
		ViewUtil.openRouteActivity(this, addr, lat, lng);
	}

	@EventHandler.EventHandlerId(id = R.id.tongan_call)
	public void onBtnTonganCall() {
		ActivityUtil.makeCall(this, "05920000000");
	}

	@Override
	public void onInitializeView(View view, Integer data, int position) {
		// The cast requires the banner to hand over LoadingImageView pages; data is one of the
		// drawable ids added in onSetContent.
		LoadingImageView img = (LoadingImageView) view;
		img.setImage(data);
	}
}
