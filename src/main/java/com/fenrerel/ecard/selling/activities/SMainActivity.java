/*
 * Lists the cards for sale from SellingModel.getCards with business_grid_item rows, and this
 * activity handles the row clicks. A tap passes the card to SFirmOrderActivity only when
 * JsonTaskManager reports a login. Otherwise the tap makes only the login request.
 */
package com.fenrerel.ecard.selling.activities;

import android.app.Activity;
import android.os.Bundle;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.selling.models.SellingModel;
import com.fenrerel.ecard.selling.models.vos.SCardListVo;
import com.fenrerel.interfaces.IOnItemClickListener;
import com.fenrerel.libs.LibConfig;
import com.fenrerel.models.http.JsonTaskManager;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.widget.StateListView;

/**
 * The member shop: the cards for sale; a card is ordered (after login) on SFirmOrderActivity.
 */
public class SMainActivity extends BaseActivity implements IOnItemClickListener<SCardListVo> {

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.s_fragment_card_list);
		setTitle("会员专享");
		StateListView<SCardListVo> listView = (StateListView<SCardListVo>) findViewById(R.id._list_view);
		listView.setItemRes(R.layout.business_grid_item);
		listView.setOnItemClickListener(this);
		listView.setTask(ModelHelper.getModel(SellingModel.class).getCards(LibConfig.StartPosition));
	}

	@Override
	public void onItemClick(Activity activity, SCardListVo data, int position) {
		// The order screen's address list call is declared private in AddrModel, hence the login
		// check before opening it.
		if (JsonTaskManager.getInstance().isLogin()) {
			ActivityUtil.startActivity(this, SFirmOrderActivity.class, data);
		} else {
			JsonTaskManager.getInstance().requestLogin(this);
		}
	}
}
