/*
 * Lists the account's DIY designs. The StateListView binds each SDiyListVo to s_item_my_diy_online
 * and loads the pages of SellingModel.getDiyList from LibConfig.StartPosition. The screen has no
 * handlers of its own.
 */
package com.fenrerel.ecard.selling.activities;

import android.os.Bundle;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.selling.models.SellingModel;
import com.fenrerel.ecard.selling.models.vos.SDiyListVo;
import com.fenrerel.libs.LibConfig;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.widget.StateListView;

/**
 * The account's DIY card designs.
 */
public class SMyDiyOnLineActivity extends BaseActivity {

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_my_diy_online);
		setTitle("我的DIY");
		StateListView<SDiyListVo> listView = (StateListView<SDiyListVo>) findViewById(R.id._list_view);
		listView.setItemRes(R.layout.s_item_my_diy_online);
		listView.setTask(ModelHelper.getModel(SellingModel.class).getDiyList(LibConfig.StartPosition));
	}
}
