/*
 * Shows the merchant list, titled with the left_menu_business string. A StateListView with
 * shops_item rows runs ECardContentModel.getShopList from LibConfig.StartPosition. No clicks are
 * handled, so the rows are display only.
 */
package com.fenrerel.ecard.ui.activity;

import android.os.Bundle;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.ECardContentModel;
import com.fenrerel.ecard.models.vos.ShopVo;
import com.fenrerel.libs.LibConfig;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.widget.StateListView;

/**
 * The merchants that take the e-card, from the server.
 */
public class BusinessMainActivity extends BaseActivity {

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.business_main);
		setTitle(getString(R.string.left_menu_business));
		@SuppressWarnings("unchecked")
		StateListView<ShopVo> list = (StateListView<ShopVo>) findViewById(R.id._list_view);
		list.setItemRes(R.layout.shops_item);
		list.setTask(ModelHelper.getModel(ECardContentModel.class).getShopList(LibConfig.StartPosition));
	}
}
