/*
 * Callbacks for a finished server notification and a finished pre-payment order.
 */
package com.fenrerel.paylib;

public interface IPayActionListener {
	
	void onNotifyServerSuccess(Object result);

	void onPrePaySuccess(String prePayInfo);

}
