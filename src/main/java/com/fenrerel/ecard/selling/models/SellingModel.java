/*
 * Declares the shop's server calls for ModelHelper.getModel; each annotation names the api, and
 * the array calls take a start position for paging. The card list is the only call left with the
 * default caching and privacy. Orders and DIY designs are private and uncached.
 */
package com.fenrerel.ecard.selling.models;

import com.fenrerel.auto.ApiArray;
import com.fenrerel.auto.ApiValue;
import com.fenrerel.ecard.selling.models.vos.SCardListVo;
import com.fenrerel.ecard.selling.models.vos.SDiyListVo;
import com.fenrerel.ecard.selling.models.vos.SOrderListVo;
import com.fenrerel.interfaces.IArrayJsonTask;
import com.fenrerel.interfaces.IValueJsonTask;
import com.fenrerel.models.cache.CachePolicy;

/**
 * The member shop: the cards for sale, ordering one, the account's orders and DIY designs.
 */
public interface SellingModel {

	@ApiArray(api = "s_card_list", clazz = SCardListVo.class)
	public IArrayJsonTask<SCardListVo> getCards(int position);

	/** The new order's id comes back. */
	@ApiValue(api = "s_order_submit", params = { "card_id", "addr_id", "remark" }, waitingMessage = "正在提交订单...")
	public IValueJsonTask<Integer> submitOrder(int cardId, int addrId, String remark);

	/**
	 * Uncached, so a newly submitted order shows when SAllMyOrderActivity opens right after
	 * s_order_submit.
	 */
	@ApiArray(api = "s_order_list", clazz = SOrderListVo.class, isPrivate = true, cachePolicy = CachePolicy.CachePolity_NoCache)
	public IArrayJsonTask<SOrderListVo> getOrders(int position);

	@ApiArray(api = "s_diy_list", clazz = SDiyListVo.class, isPrivate = true, cachePolicy = CachePolicy.CachePolity_NoCache)
	public IArrayJsonTask<SDiyListVo> getDiyList(int position);
}
