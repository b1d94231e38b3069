/*
 * Shows a claimed movie coupon, read from the data extra, and links to the store list.
 */
package com.fenrerel.ecard.zhongying.activities;

import android.os.Bundle;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.zhongying.models.vos.MovieCouponVos;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.utils.ViewUtil;

@EventHandler
@Observer
public class ZYFetchResultActivity extends BaseActivity {

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_zy_fetch_result);
		// Expects a MovieCouponVos under the data key; with no extras at all, getExtras returns
		// null and this line throws.
		MovieCouponVos coupon = (MovieCouponVos) this.getIntent().getExtras().get("data");
		setTitle("抢奖成功");
		ViewUtil.setBinddataViewValues(coupon, this);
	}

	@EventHandler.EventHandlerId(id=R.id.id_address)
	public void onBtnAddress(){
		ActivityUtil.startActivity(this, ZYStoreListActivity.class);
	}

}
