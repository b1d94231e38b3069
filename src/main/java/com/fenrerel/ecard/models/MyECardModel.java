/*
 * Declares the bound-card apis as annotated methods, with their api paths as public constants.
 * bind, unbind and the lost report return nothing to their caller, while the list and the detail
 * return tasks that carry ECardInfo.
 */
package com.fenrerel.ecard.models;

import com.fenrerel.auto.ApiArray;
import com.fenrerel.auto.ApiObject;
import com.fenrerel.auto.ApiValue;
import com.fenrerel.ecard.models.vos.ECardInfo;
import com.fenrerel.interfaces.IArrayJsonTask;
import com.fenrerel.interfaces.IObjectJsonTask;
import com.fenrerel.models.cache.CachePolicy;

/**
 * The e-cards bound to the logged-in account, and the lost party-card report.
 */
public interface MyECardModel {

	public static final String BIND = "ecard_api/bind";
	public static final String LIST = "ecard_api/list";
	public static final String UNBIND = "ecard_api/unbind";
	public static final String DETAIL = "ecard_api/detail";
	public static final String LOST_PARTY_CARD = "ecard_api/lost_party_card";

	@ApiValue(api = BIND, params = { "card", "remark" }, waitingMessage = "正在绑定...")
	void bindECard(String card, String remark);

	/**
	 * This call is private, not paged and uncached, so one call returns every card bound to the
	 * token's account, fetched fresh on every call.
	 */
	@ApiArray(api = LIST, clazz = ECardInfo.class, isPrivate = true, paged = false, cachePolicy = CachePolicy.CachePolity_NoCache)
	IArrayJsonTask<ECardInfo> getECardList();

	@ApiValue(api = UNBIND, params = { "card" }, waitingMessage = "正在解绑...")
	void unbindECard(String card);

	@ApiObject(api = DETAIL, clazz = ECardInfo.class, params = { "card" })
	IObjectJsonTask<ECardInfo> getECardDetail(String card);

	@ApiValue(api = LOST_PARTY_CARD, params = { "card" }, waitingMessage = "请稍等...")
	void reportLostPartyCard(String card);
}
