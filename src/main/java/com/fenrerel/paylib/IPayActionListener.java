package com.fenrerel.paylib;

/**
 * Success callbacks only. No failure method is declared here.
 */
public interface IPayActionListener {
	
	void onNotifyServerSuccess(Object statusCode);

	void onPrePaySuccess(String pagInfo);

}
