/*
 * Declares the calls for booking a reader card, each tied by annotations to an endpoint path held
 * in a constant. A query's result goes to SubscribeQuerySuccessCommand through @ApiSuccess, and
 * that class also listens on the QUERY path. submitOrder and submit return value tasks and query
 * returns a detail task, with JSON or Boolean payloads.
 */
package com.fenrerel.ecard.student.models;

import com.fenrerel.auto.ApiSuccess;
import com.fenrerel.auto.ApiValue;
import com.fenrerel.interfaces.IDetailJsonTask;
import com.fenrerel.interfaces.IValueJsonTask;
import com.fenrerel.models.cache.CachePolicy;

import java.util.Map;

import org.json.JSONObject;

/**
 * 标准阅读读者身份
 * 自选阅读者卡
 * 标准手表卡
 */
public interface StudentSubscribeModel {

	/**
	 * These three values are the accepted cardType arguments of submitOrder.
	 */
	int CARD_TYPE_STANDARD = 0;// 标准读者卡
	int CARD_TYPE_DIY = 1;// 自选读者卡
	int CARD_TYPE_WATCH = 2;// 标准手表卡

	/**
	 * 预约
	 * 
	 * @param IDCard
	 * @param phone
	 * @param name
	 * @param address
	 * @param pc
	 * @param cardType
	 *            CARD_TYPE_DIY,CARD_TYPE_STANDARD,CARD_TYPE_WATCH
	 * @param recharge
	 *            充值
	 */
	public static final String SUBMIT_ORDER = "book_api/submit_order";

	/**
	 * The params names line up by position with the method arguments, so reordering either one
	 * changes which value is sent under which name.
	 */
	@ApiValue(api= SUBMIT_ORDER , params = {"IDCard","phone","name","address","pc","cardType","recharge"} , waitingMessage="请稍等...")
	public IValueJsonTask<JSONObject> submitOrder(String IDCard, String phone,String name,String address,String pc,int cardType,int recharge);

	/**
	 * 查询
	 */
	public static final String QUERY = "book_api/query";

	/**
	 * The query skips the cache, so each lookup shows the current review or payment status.
	 */
	@ApiValue(waitingMessage = "正在查询，请稍后……", params = "IDCard", cachePolicy = CachePolicy.CachePolity_NoCache, api = QUERY)
	@ApiSuccess(SubscribeQuerySuccessCommand.class)
	public IDetailJsonTask<JSONObject> query(String IDCard);


	/**
	 * 提交
	 */
	public static final String SUBMIT = "book_api/submit";

	/**
	 * An empty params string goes with a single Map argument, whose entries form the submitted
	 * data.
	 */
	@ApiValue(api = SUBMIT, params = "", waitingMessage = "正在提交信息...")
	public IValueJsonTask<Boolean> submit(Map<String,Object> data);
	
	
	public static final String SUBMIT_ERROR = "book_api/submit_error";

}
