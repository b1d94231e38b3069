/*
 * Declares the setup side of a cashier payment and the order data it passes around. OrderInfo
 * cannot change once built; CashierInfo adds one changeable, untyped extra value that travels with
 * the order.
 */
package com.fenrerel.paylib;

/**
 * A payment being set up for the cashier: the order, the pay types offered and the action that
 * tells the server. Its outcome is notified as "IPay.pay_success" (the pay result),
 * "IPay.pay_error" (code, message) or "IPay.pay_cancel".
 */
public interface IPay {

	/**
	 * An order to pay: its id and fee in yuan.
	 */
	public static class OrderInfo {
		private final String orderId;
		private final double fee;

		public OrderInfo(String orderId, double fee) {
			this.orderId = orderId;
			this.fee = fee;
		}

		public String getOrderId() {
			return orderId;
		}

		public double getFee() {
			return fee;
		}

		/** The fee as shown, e.g. "¥20.00". */
		public String getFormatedPrice() {
			// String.format uses the default locale, so some locales print a comma as the decimal
			// mark. For example, a fee of 3.5 gives "¥3.50".
			return String.format("¥%.2f", fee);
		}
	}

	/**
	 * The order handed to the cashier, with what the caller wants back on success (e.g. the card
	 * number).
	 */
	public static class CashierInfo extends OrderInfo {
		/**
		 * Unlike the order fields it is not final: it is null until setExtraInfo is called after
		 * construction.
		 */
		private Object extraInfo;

		public CashierInfo(String orderId, double fee) {
			super(orderId, fee);
		}

		public void setExtraInfo(Object extraInfo) {
			this.extraInfo = extraInfo;
		}

		public Object getExtraInfo() {
			return extraInfo;
		}
	}

	void setId(int id);

	void setCashierInfo(CashierInfo info);

	CashierInfo getCashierInfo();

	void setPayAction(IPayAction action);

	void setPayTypes(PayType[] types);

	/** The pay under way, of the type chosen in the cashier. */
	BasePay getPay();
}
