/*
 * Declares recharge endpoint paths and request parameter names as constants. Three of them are
 * bound through annotations to method signatures for submitting, listing and refunding orders. The
 * pre-pay and notify paths are only used by RechargePayAction. The account-pay path is not bound
 * to any method here.
 */
package com.fenrerel.ecard.recharge.models;

import com.fenrerel.auto.ApiArray;
import com.fenrerel.auto.ApiValue;
import com.fenrerel.ecard.recharge.models.vos.RechargeOrderVos;
import com.fenrerel.interfaces.IArrayJsonTask;
import com.fenrerel.interfaces.IValueJsonTask;
import com.fenrerel.models.cache.CachePolicy;

public interface RechargeModel {

	/**
	 * These keys are listed in submitOrder's params in the same order as its arguments, so card_id
	 * maps to CARD_ID and fee to FEE.
	 */
	public static final String CARD_ID="card_id";
	public static final String FEE="fee";
	
	public static final String RECHARGE_SUBMIT_ORDER="recharge_api/submit_order";

	/**
	 * Returns void, unlike the other two bound methods, which return task objects.
	 */
	@ApiValue(api=RECHARGE_SUBMIT_ORDER, params={CARD_ID, FEE}, waitingMessage = "请稍等...")//充值接口,提交充值单号
	void submitOrder(String card_id, int fee);
	
	public static final String ACCOUNT_PAY="recharge_api/account_pay";
	
	public static final String RECHARGE_QUERY="recharge_api/query";
	
	/**
	 * Paged and cached under a time-limited policy; startNum is the paging start position.
	 */
	@ApiArray(api=RECHARGE_QUERY, clazz=RechargeOrderVos.class, paged = true, cachePolicy = CachePolicy.CachePolicy_TimeLimit)
	IArrayJsonTask<RechargeOrderVos> getRechargeOrderList(int startNum);
	
	public static final String RECHARGE_PRE_PAY="recharge_api/pre_pay";
	public static final String PAY_NOTIFY="recharge_api/pay_notify";

	public static final String REFUND="recharge_api/refund";
	
	/**
	 * The parameter key is written as a literal here, not taken from a constant.
	 */
	@ApiValue(api=REFUND, params={"order_id"}, waitingMessage = "正在取消订单……")
	IValueJsonTask<Boolean> refundOrder(String orderId);
	
}
