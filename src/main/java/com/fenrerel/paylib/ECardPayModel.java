/*
 * Holds one cashier payment from setup to outcome. The caller first sets the cashier order, the
 * pay action and the offered types. pay() then builds a WXPay or a BasePay for the chosen type,
 * snapshots the cashier order, clears the previous result and order id, and asks the pay action
 * for pre-pay data. notifyServer() later uses that pay's type and the snapshotted order, and
 * stores the server's answer before broadcasting pay_success. The pay object reports errors and
 * cancels back through onPayError and onPayCancel.
 */
package com.fenrerel.paylib;

import com.fenrerel.auto.tools.Notifier;
import com.fenrerel.mvc.Model;
import com.fenrerel.utils.Alert;

/**
 * The pay model (one instance, from ModelHelper.getModel): the order set up for the cashier, the
 * pay under way and its result.
 */
public class ECardPayModel extends Model implements IPay {
	/**
	 * WeChat's id for this app, set when the app starts.
	 */
	public static String WEIXIN_APPID;

	private int id;
	private CashierInfo cashierInfo;
	private IPayAction payAction;
	private PayType[] payTypes;
	private BasePay pay;
	private OrderInfo orderInfo;
	private Object payResult;
	private String orderId;

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public void setCashierInfo(CashierInfo info) {
		cashierInfo = info;
	}

	@Override
	public CashierInfo getCashierInfo() {
		return cashierInfo;
	}

	@Override
	public void setPayAction(IPayAction action) {
		payAction = action;
	}

	@Override
	public void setPayTypes(PayType[] types) {
		payTypes = types;
	}

	public PayType[] getPayTypes() {
		return payTypes;
	}

	@Override
	public BasePay getPay() {
		return pay;
	}

	/**
	 * Starts paying the cashier's order with the type: the server's pre-pay answer goes to the
	 * listener.
	 */
	public void pay(PayType type, IPayActionListener listener) {
		// Only PAY_WEIXIN gets the WeChat subclass; every other type shares BasePay, with the type
		// recorded in it.
		pay = type == PayType.PAY_WEIXIN ? new WXPay(this) : new BasePay(this, type);
		// orderInfo keeps the order being paid, so notifyServer and onPayCancel still use it if
		// setCashierInfo replaces the cashier order in the meantime.
		orderInfo = cashierInfo;
		payResult = null;
		orderId = null;
		// Both cashierInfo and payAction must be set before pay(). A null one throws here, after
		// the pay and the result have already been reset.
		payAction.prePay(type, cashierInfo.getOrderId(), listener);
	}

	/** The order of the last pay. */
	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	/** The server's answer to the paid order's notify (the order id to write to the card). */
	public Object getPayResult() {
		return payResult;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/** Tells the server that the order is paid; its answer is the pay result, then pay_success. */
	public void notifyServer() {
		// Must follow pay(): both pay and orderInfo are null before it.
		payAction.notifyServer(pay.getType(), orderInfo.getOrderId(), new IPayActionListener() {
			@Override
			public void onNotifyServerSuccess(Object result) {
				payResult = result;
				sendNotification("IPay.pay_success", result);
			}

			@Override
			public void onPrePaySuccess(String prePayInfo) {
			}
		});
	}

	/** An error nobody takes is shown as a toast. */
	void onPayError(int code, String message) {
		if (!Notifier.notifyObservers("IPay.pay_error", code, message)) {
			Alert.showShortToast(message);
		}
	}

	void onPayCancel() {
		// The cancel notification carries the id of the order that was being paid.
		sendNotification("IPay.pay_cancel", orderInfo.getOrderId());
	}
}
