/*
 * Declares the address calls as annotated methods; each annotation's api name, parameter names and
 * waiting message drive the request, and ModelHelper.getModel supplies an instance. The list call
 * is private and never cached, so every SFirmOrderActivity resume gets fresh data.
 */
package com.fenrerel.ecard.selling.models;

import com.fenrerel.auto.ApiArray;
import com.fenrerel.auto.ApiValue;
import com.fenrerel.ecard.selling.models.vos.SAddrListVo;
import com.fenrerel.interfaces.IArrayJsonTask;
import com.fenrerel.interfaces.IValueJsonTask;
import com.fenrerel.models.cache.CachePolicy;

import java.util.Map;

/**
 * The account's delivery addresses; each call is notified under its api.
 */
public interface AddrModel {

	@ApiArray(api = "s_addr_list3", clazz = SAddrListVo.class, isPrivate = true, cachePolicy = CachePolicy.CachePolity_NoCache)
	public IArrayJsonTask<SAddrListVo> getList(int position);

	/**
	 * The map holds the form's values (jie, name, phone, pc, def, sheng_id, shi_id, qu_id); the new
	 * address's id comes back.
	 */
	@ApiValue(api = "s_addr_add4", params = "", waitingMessage = "正在保存...")
	public IValueJsonTask<Integer> add(Map<String, Object> map);

	/**
	 * The id goes under "id", and the map takes the empty-named param, as in add.
	 */
	@ApiValue(api = "s_addr_edit3", params = { "id", "" }, waitingMessage = "正在保存...")
	public IValueJsonTask<Boolean> update(int id, Map<String, Object> map);

	@ApiValue(api = "s_addr_del3", params = "id", waitingMessage = "正在删除...")
	public IValueJsonTask<Boolean> delete(int id);
}
