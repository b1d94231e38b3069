/*
 * Payment kinds, each carrying an integer code returned by value() and looked up by valueOf(int).
 */
package com.fenrerel.paylib;

/**
 * 充值类型
 */
public enum PayType {
	/**支付宝*/
	PAY_ALIPAY(1),
	/**微信*/
	PAY_WEIXIN(2),
	/**一卡通*/
	PAY_ETONGKA(3),
	/**银联*/
	PAY_UNION(4);
	private int value;

	private PayType(int v) {
		value = v;
	}

	public int value() {
		return value;
	}

	public static PayType valueOf(int value) {
		switch (value) {
		case 1:
			return PAY_ALIPAY;
		case 2:
			return PAY_WEIXIN;
		default:
			return PAY_ETONGKA;
		}
	}
}
