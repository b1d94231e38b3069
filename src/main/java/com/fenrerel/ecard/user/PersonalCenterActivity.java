/*
 * Personal centre screen: it sets its layout and title, and view clicks are bound to methods
 * through @EventHandler.EventHandlerId annotations on view ids. Each handler simply starts another
 * activity. The e-card, orders, DIY and coupon entries carry checkLogin=true, while activities,
 * settings and lost-card do not.
 */
package com.fenrerel.ecard.user;

import android.content.Intent;
import android.os.Bundle;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.selling.activities.SAllMyOrderActivity;
import com.fenrerel.ecard.selling.activities.SMyDiyOnLineActivity;
import com.fenrerel.ecard.ui.activity.ActionListActivity;
import com.fenrerel.ecard.ui.activity.LostPartyCardActivity;
import com.fenrerel.ecard.ui.activity.MyECardActivity;
import com.fenrerel.ecard.ui.activity.SettingActivity;
import com.fenrerel.ecard.zhongying.activities.MovieTicketListActivity;
import com.fenrerel.utils.ActivityUtil;

/**
 * 个人中心
 */
@Observer
@EventHandler
public class PersonalCenterActivity extends BaseActivity {

	/**
	 * Layout and title are set here; the click bindings come from the annotations, not from
	 * listeners set in code.
	 */
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_account);
		this.setTitle("党员e通卡");
	}

	/**
	 * Adds nothing beyond the base class.
	 */
	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the user's e-card screen; flagged checkLogin.
	 */
	@EventHandler.EventHandlerId(id = R.id.main_my_ecard,checkLogin=true)
	public void onBtnQuery(){
		ActivityUtil.startActivity(this, MyECardActivity.class);
	}
	@EventHandler.EventHandlerId(id = R.id.my_order,checkLogin=true)
	public void onBtnMyOrder(){
		ActivityUtil.startActivity(this, SAllMyOrderActivity.class);
	}
	@EventHandler.EventHandlerId(id = R.id.my_diy,checkLogin=true)
	public void onBtnMyDiy(){
		ActivityUtil.startActivity(this, SMyDiyOnLineActivity.class);
	}
	
	/**
	 * No checkLogin flag, unlike the order, DIY, e-card and coupon entries.
	 */
	@EventHandler.EventHandlerId(id = R.id.my_activity)
	public void onBtnMyActivity(){
		ActivityUtil.startActivity(this, ActionListActivity.class);
	}
	@EventHandler.EventHandlerId(id = R.id.setting)
	public void onBtnSetting(){
		ActivityUtil.startActivity(this, SettingActivity.class);
	}
	
	/**
	 * The coupon entry opens the movie ticket list.
	 */
	@EventHandler.EventHandlerId(id = R.id.my_coupon,checkLogin=true)
	public void onBtnMyCoupon(){
		ActivityUtil.startActivity(this, MovieTicketListActivity.class);
	}

	@EventHandler.EventHandlerId(id = R.id.lost_party_card)
	public void onBtnLostPartyCard() {
		ActivityUtil.startActivity(this, LostPartyCardActivity.class);

	}
	
}
