package com.fenrerel.paylib;

public interface IPayAction {
	
	/**
	 * The result arrives through the listener's onNotifyServerSuccess.
	 */
	void notifyServer(PayType type,String serverInfo,IPayActionListener listener);
	/**
	 * 预定单
	 * @param type 充值类型
	 * @param data 充值数据
	 * @param listener 预定进度监听器
	 */
	void prePay(PayType type,String data,IPayActionListener listener);

}
