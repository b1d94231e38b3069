/*
 * The card from the intent fills the views bound to it and the total price. Every onResume asks
 * AddrModel for the address list unless the screen is returning from a pick, and onGetAddr chooses
 * which address to show. A pick returned through onActivityResult goes straight to setAddr.
 * Confirming needs an address and submits the card id, the address id and the trimmed remark. The
 * s_order_submit notification then opens the order list and closes this screen.
 */
package com.fenrerel.ecard.selling.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.selling.models.AddrModel;
import com.fenrerel.ecard.selling.models.SellingModel;
import com.fenrerel.ecard.selling.models.vos.SAddrListVo;
import com.fenrerel.ecard.selling.models.vos.SCardListVo;
import com.fenrerel.libs.LibConfig;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.ViewUtil;

import java.util.List;

/**
 * Confirms the order of a shop card (the "data" extra): the delivery address (the default or first
 * one, or one picked from the address list) and a remark, then places the order.
 */
@Observer
@EventHandler
public class SFirmOrderActivity extends BaseActivity {

	/**
	 * Set by SAddrListActivity when it returns a picked address, so that the screen it returns to
	 * keeps that address instead of loading the default again.
	 */
	public static boolean isFromAddrList;

	private static final int SELECT_ADDR = 1;
	private SCardListVo card;
	private SAddrListVo addr;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_s_firm_order);
		setTitle("确认订单");
		card = (SCardListVo) getIntent().getSerializableExtra("data");
		ViewUtil.setBinddataViewValues(card, this);
		ViewUtil.setTextFieldValue(this, R.id.total_pay_price, card.getListPrice());
		// Cleared at creation, so a flag left over from an earlier screen does not stop the first
		// address load in onResume.
		isFromAddrList = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isFromAddrList) {
			ModelHelper.getModel(AddrModel.class).getList(LibConfig.StartPosition);
		}
		// Reset after every resume, so only the single return from the address list skips the
		// reload.
		isFromAddrList = false;
	}

	@NotificationMethod("s_addr_list3")
	public void onGetAddr(List<SAddrListVo> data) {
		// Starts from the first address (null on an empty list), which the first one with def > 0
		// replaces; for example, defs 0, 1, 1 pick the second address.
		SAddrListVo found = data.isEmpty() ? null : data.get(0);
		for (SAddrListVo value : data) {
			if (value.def > 0) {
				found = value;
				break;
			}
		}
		setAddr(found);
	}

	private void setAddr(SAddrListVo value) {
		addr = value;
		// s_address shows the chosen address and s_no_address the prompt to add one; exactly one
		// of them is visible at a time.
		findViewById(R.id.s_address).setVisibility(value == null ? View.GONE : View.VISIBLE);
		findViewById(R.id.s_no_address).setVisibility(value == null ? View.VISIBLE : View.GONE);
		ViewUtil.setBinddataViewValues(value, this);
	}

	@EventHandler.EventHandlerId(id = R.id.s_address)
	public void onBtnSelectAddr() {
		SAddrListActivity.selectAddress(this, SELECT_ADDR);
	}

	@EventHandler.EventHandlerId(id = R.id.s_no_address)
	public void onBtnAddAddr() {
		SAddrListActivity.open(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == SELECT_ADDR) {
			setAddr((SAddrListVo) data.getSerializableExtra("data"));
		}
	}

	@EventHandler.EventHandlerId(id = R.id.order_confirm)
	public void onBtnConfirm() {
		if (addr == null) {
			Alert.showShortToast("请选择收货地址");
			return;
		}
		String remark = ((TextView) findViewById(R.id.s_remark)).getText().toString().trim();
		ModelHelper.getModel(SellingModel.class).submitOrder(card.id, addr.id, remark);
	}

	@NotificationMethod("s_order_submit")
	public void onOrderOk(Integer id) {
		Alert.showShortToast("下单成功");
		ActivityUtil.startActivity(this, SAllMyOrderActivity.class);
		finish();
	}
}
