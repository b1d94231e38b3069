/*
 * Shows the account's shop orders in a StateListView with s_item_order_list rows. The data comes
 * from SellingModel.getOrders, starting at LibConfig.StartPosition. The view runs the task itself,
 * and the screen handles no other events.
 */
package com.fenrerel.ecard.selling.activities;

import android.os.Bundle;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.selling.models.SellingModel;
import com.fenrerel.ecard.selling.models.vos.SOrderListVo;
import com.fenrerel.libs.LibConfig;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.widget.StateListView;

/**
 * The account's shop orders.
 */
public class SAllMyOrderActivity extends BaseActivity {

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_all_my_order);
		setTitle("我的订单");
		StateListView<SOrderListVo> listView = (StateListView<SOrderListVo>) findViewById(R.id._list_view);
		listView.setItemRes(R.layout.s_item_order_list);
		listView.setTask(ModelHelper.getModel(SellingModel.class).getOrders(LibConfig.StartPosition));
	}
}
