package com.fenrerel.ecard.models;

import com.fenrerel.ecard.models.vos.HeadAdvVo;
import com.fenrerel.interfaces.IListRequsetResult;
import com.fenrerel.mvc.ModelHelper;

import java.util.List;

/**
 * The e-card app's calls that answer a listener of their own.
 */
public class ECardModel {

	private static final ECardModel instance = new ECardModel();

	public static ECardModel getInstance() {
		return instance;
	}

	/**
	 * The home page's head ads, from position on.
	 */
	public void getHeadAdvVo(int position, IListRequsetResult<List<HeadAdvVo>> result) {
		ModelHelper.getModel(ECardContentModel.class).getHeadAdvList(position).setListener(result);
	}
}
