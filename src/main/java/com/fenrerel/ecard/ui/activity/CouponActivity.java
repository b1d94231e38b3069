/*
 * Lists the user's coupons from ECardContentModel, starting at LibConfig.StartPosition. Tapping a
 * row opens CouponDetailActivity for that coupon.
 */
package com.fenrerel.ecard.ui.activity;

import android.os.Bundle;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.ECardContentModel;
import com.fenrerel.ecard.models.vos.CouponInfo;
import com.fenrerel.libs.LibConfig;
import com.fenrerel.models.OnItemClickListenerOpenActivity;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.widget.StateListView;

public class CouponActivity  extends BaseActivity{
	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.base_lv);
		setTitle("优惠券");
		StateListView<CouponInfo> stateListView = (StateListView<CouponInfo>) findViewById(R.id._list_view);
		stateListView.setItemRes(R.layout.coupon_item_v2);
		stateListView.setOnItemClickListener(new OnItemClickListenerOpenActivity<CouponInfo>(CouponDetailActivity.class));
		// The two trailing zeros are the other getCouponList arguments, sent as zero for every
		// request from this screen.
		stateListView.setTask(ModelHelper.getModel(ECardContentModel.class).getCouponList(LibConfig.StartPosition, 0, 0));
	}

}
