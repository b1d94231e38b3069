/*
 * Binds the CouponInfo passed in to the coupon_detail views through ViewUtil. Its img goes
 * separately through the LoadingImageView's own load call.
 */
package com.fenrerel.ecard.ui.activity;

import android.os.Bundle;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.vos.CouponInfo;
import com.fenrerel.utils.ViewUtil;
import com.fenrerel.widget.LoadingImageView;

/**
 * A coupon (the CouponInfo of the "data" extra): its image, title, price, validity, intro and shop.
 */
public class CouponDetailActivity extends BaseActivity {
	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.coupon_detail);
		setTitle("优惠券详情");
		CouponInfo coupon = (CouponInfo) getIntent().getSerializableExtra("data");
		ViewUtil.setBinddataViewValues(coupon, this);
		((LoadingImageView) findViewById(R.id.coupon_img)).load(coupon.img);
	}
}
