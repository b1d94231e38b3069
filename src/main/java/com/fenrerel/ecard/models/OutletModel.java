/*
 * Declares one unpaged api that returns every outlet of a given type in a single answer.
 */
package com.fenrerel.ecard.models;

import com.fenrerel.auto.ApiArray;
import com.fenrerel.ecard.models.vos.OutletVo;
import com.fenrerel.interfaces.IArrayJsonTask;

/**
 * The e-card outlets on the server.
 */
public interface OutletModel {

	public static final String OUTLETS = "outlet_api/list";

	/** All outlets of the type (OutletVo.type). */
	@ApiArray(api = OUTLETS, clazz = OutletVo.class, params = { "type" }, paged = false)
	IArrayJsonTask<OutletVo> getOutlets(int type);
}
