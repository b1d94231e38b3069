/*
 * Lists the account's recharge orders in a StateListView fed by RechargeModel's order task,
 * starting at LibConfig.StartPosition. Each row's pay and refund buttons reach onPay and onRefund
 * through the item event ids. onPay fills the shared ECardPayModel and then starts
 * PayCashierActivity. The refund notification and the pay-success notification both reload the
 * list, so the shown states follow the server after either action.
 */
package com.fenrerel.ecard.recharge.activities;

import android.os.Bundle;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.ItemEventHandler;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.pay.PayCashierActivity;
import com.fenrerel.ecard.pay.PayIds;
import com.fenrerel.ecard.recharge.models.RechargeModel;
import com.fenrerel.ecard.recharge.models.RechargePayAction;
import com.fenrerel.ecard.recharge.models.vos.RechargeOrderVos;
import com.fenrerel.libs.LibConfig;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.paylib.ECardPayModel;
import com.fenrerel.paylib.IPay;
import com.fenrerel.paylib.PayType;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.widget.StateListView;

/**
 * The account's recharge orders; an open one can be paid in the cashier or cancelled (refunded).
 */
@Observer
@ItemEventHandler
public class RechargeOrderListActivity extends BaseActivity {

	private StateListView<RechargeOrderVos> listView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recharge_order_list);
		setTitle("充值订单");
		listView = (StateListView<RechargeOrderVos>) findViewById(R.id._list_view);
		listView.setItemRes(R.layout.item_recharge_order_list);
		listView.setTask(ModelHelper.getModel(RechargeModel.class).getRechargeOrderList(LibConfig.StartPosition));
	}

	@ItemEventHandler.ItemEventId(id = R.id.order_pay)
	public void onPay(RechargeOrderVos order) {
		IPay pay = ModelHelper.getModel(ECardPayModel.class);
		pay.setId(PayIds.PAY_ID_RECHARGE);
		// The fee is divided by 100.0 for the cashier, so a fee of 1250 is passed as 12.5.
		pay.setCashierInfo(new IPay.CashierInfo(order.orderId, order.fee / 100.0));
		pay.setPayAction(new RechargePayAction());
		pay.setPayTypes(new PayType[] { PayType.PAY_WEIXIN, PayType.PAY_ETONGKA });
		// Must follow setCashierInfo, because it writes onto the info object set there; this is
		// how the order's card id goes with the payment.
		pay.getCashierInfo().setExtraInfo(order.cardId);
		ActivityUtil.startActivity(this, PayCashierActivity.class);
	}

	@ItemEventHandler.ItemEventId(id = R.id.order_refund)
	public void onRefund(RechargeOrderVos order) {
		// The outcome arrives as the RechargeModel.REFUND notification, which onRefundSuccess
		// handles by reloading the list.
		ModelHelper.getModel(RechargeModel.class).refundOrder(order.orderId);
	}

	@NotificationMethod(RechargeModel.REFUND)
	public void onRefundSuccess(Boolean result) {
		listView.reloadWithState();
	}

	@NotificationMethod("IPay.pay_success")
	public void onPaySuccess(Object result) {
		listView.reloadWithState();
	}
}
