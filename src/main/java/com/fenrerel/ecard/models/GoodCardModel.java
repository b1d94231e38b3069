/*
 * Declares the lost-and-found apis. queryCard returns a task that yields a GoodCardVo for the
 * card, and returnCard sends the card and phone and hands nothing back.
 */
package com.fenrerel.ecard.models;

import com.fenrerel.auto.ApiObject;
import com.fenrerel.auto.ApiValue;
import com.fenrerel.ecard.models.vos.GoodCardVo;
import com.fenrerel.interfaces.IObjectJsonTask;

/**
 * Found cards handed back: whether a card is reported lost or already returned, and a finder's
 * return of a lost card.
 */
public interface GoodCardModel {

	public static final String QUERY = "goodcard_api/query";
	public static final String RETURN = "goodcard_api/return";

	@ApiObject(api = QUERY, clazz = GoodCardVo.class, params = { "card" })
	IObjectJsonTask<GoodCardVo> queryCard(String card);

	@ApiValue(api = RETURN, params = { "card", "phone" }, waitingMessage = "正在提交...")
	void returnCard(String card, String phone);
}
