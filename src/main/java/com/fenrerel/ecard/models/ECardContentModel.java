/*
 * Declares the server's content apis as annotated methods with no body of their own.
 * ModelHelper.getModel returns an implementation, and the caller gives the returned task its
 * listener, as ECardModel.getHeadAdvVo does for the head ads. The list methods take the position
 * to page from, and feedback hands nothing back to its caller.
 */
package com.fenrerel.ecard.models;

import com.fenrerel.auto.ApiArray;
import com.fenrerel.auto.ApiValue;
import com.fenrerel.ecard.models.vos.ActionListVo;
import com.fenrerel.ecard.models.vos.CouponInfo;
import com.fenrerel.ecard.models.vos.HeadAdvVo;
import com.fenrerel.ecard.models.vos.NewsInfo;
import com.fenrerel.ecard.models.vos.ShopVo;
import com.fenrerel.interfaces.IArrayJsonTask;

/**
 * The server's content: news, activities, coupons, the home page's head ads and the merchants,
 * paged from a position; and the user's feedback.
 */
public interface ECardContentModel {

	@ApiArray(api = "news_api/news_list", clazz = NewsInfo.class)
	IArrayJsonTask<NewsInfo> getNewsList(int position);

	@ApiArray(api = "news_api/action_list", clazz = ActionListVo.class)
	IArrayJsonTask<ActionListVo> getActionList(int position);

	/**
	 * typeId and shopId narrow the coupons to one kind or one shop; 0 means any.
	 */
	@ApiArray(api = "news_api/coupon_list", clazz = CouponInfo.class, params = { "position", "typeId", "shopId" })
	IArrayJsonTask<CouponInfo> getCouponList(int position, int typeId, int shopId);

	@ApiArray(api = "news_api/head_adv", clazz = HeadAdvVo.class)
	IArrayJsonTask<HeadAdvVo> getHeadAdvList(int position);

	@ApiArray(api = "news_api/shop_list", clazz = ShopVo.class)
	IArrayJsonTask<ShopVo> getShopList(int position);

	/**
	 * The two strings go out as the content and contact params, and there is no return value to
	 * read the answer from.
	 */
	@ApiValue(api = "system_api/feedback", params = { "content", "contact" }, waitingMessage = "正在提交...")
	void feedback(String content, String contact);
}
