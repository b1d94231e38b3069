/*
 * Calls the two server apis of a pay through uncached value JSON tasks, sending an order id and
 * the pay type's value; prePay passes the answer on as text, notifyServer passes it unchanged.
 */
package com.fenrerel.paylib;

import com.fenrerel.interfaces.IRequestResult;
import com.fenrerel.interfaces.IValueJsonTask;
import com.fenrerel.models.cache.CachePolicy;
import com.fenrerel.models.http.JsonTaskManager;

/**
 * The server side of a pay: the pre-pay api (order_id, pay_type) answers what the pay type needs
 * to pay, the notify api (order_id, pay_type) is told that the order is paid. An error answer is
 * shown as a toast.
 */
public class BasePayAction implements IPayAction {
	private final String prePayApi;
	private final String notifyApi;

	public BasePayAction(String prePayApi, String notifyApi) {
		this.prePayApi = prePayApi;
		this.notifyApi = notifyApi;
	}

	@Override
	public void prePay(PayType type, String data, final IPayActionListener listener) {
		send(prePayApi, type, data, new IRequestResult<Object>() {
			@Override
			public void onRequestSuccess(Object result) {
				// String.valueOf turns a JSONObject answer into its JSON text and a null answer
				// into "null".
				listener.onPrePaySuccess(String.valueOf(result));
			}

			@Override
			public void onRequestError(String errMsg, boolean isNetworkError) {
			}
		});
	}

	@Override
	public void notifyServer(PayType type, String serverInfo, final IPayActionListener listener) {
		send(notifyApi, type, serverInfo, new IRequestResult<Object>() {
			@Override
			public void onRequestSuccess(Object result) {
				listener.onNotifyServerSuccess(result);
			}

			@Override
			public void onRequestError(String errMsg, boolean isNetworkError) {
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static void send(String api, PayType type, String orderId, IRequestResult<Object> listener) {
		// Object.class makes createValueJsonTask choose ValueJsonTask, which hands the result on
		// as it is.
		IValueJsonTask<Object> task = (IValueJsonTask<Object>) JsonTaskManager.getInstance()
				.createValueJsonTask(api, Object.class, CachePolicy.CachePolity_NoCache);
		// Both apis get the given string as order_id, which for notifyServer is serverInfo; the
		// wait message shows over the front activity while the task runs.
		task.put("order_id", orderId).put("pay_type", type.value()).setWaitMessage("请稍等...");
		task.setListener(listener);
		task.execute();
	}
}
