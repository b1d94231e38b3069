/*
 * Claims a 20 coupon for an e-card number. The last submitted number is kept in LocalData under
 * ecard_m_20 and put back in the field on open. The select button opens MyECardActivity, whose
 * SELECT_ECARD notification fills the field. A non-empty number is saved and sent to
 * ZYModel.fetch20, and the fetch20 or fetch20_error notification then opens ZYFetchResultActivity
 * or shows the error.
 */
package com.fenrerel.ecard.zhongying.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.vos.ECardInfo;
import com.fenrerel.ecard.ui.activity.MyECardActivity;
import com.fenrerel.ecard.zhongying.models.ZYModel;
import com.fenrerel.ecard.zhongying.models.vos.MovieCouponVos;
import com.fenrerel.models.LocalData;
import com.fenrerel.models.http.JsonTaskManager;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.KeyboardUtil;

@EventHandler
@Observer
public class ZYMovie20Activity extends BaseActivity {

	private EditText card;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_zy_movie_20);
		setTitle("电影");
		card = (EditText) findViewById(R.id.exam_card_id);
		card.setText(LocalData.read().getString("ecard_m_20", ""));
	}
	
	@EventHandler.EventHandlerId(id=R.id.id_btn)
	public void onBtnSelectCard(){
		MyECardActivity.selectECart(this);
	}
	
	@NotificationMethod("com.fenrerel.ecard.action.SELECT_ECARD")
	public void onSelectECard(ECardInfo info){
		card.setText(info.id);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Leaving the login screen with a cancel closes this screen too; other results, including
		// a successful login, leave it open.
		if(resultCode == RESULT_CANCELED && requestCode == JsonTaskManager.REQUEST_LOGIN){
			finish();
		}
	}

	
	@EventHandler.EventHandlerId(id=R.id._id_ok)
	public void onBtnQuery(){
		if( TextUtils.isEmpty(card.getText().toString())){
			Alert.showShortToast("请输入卡号");
		}else{
			String cardId = card.getText().toString();
			// The number is stored before the request, so it is remembered even when the fetch
			// fails.
			LocalData.write().putString("ecard_m_20", cardId).destroy();
			ModelHelper.getModel(ZYModel.class).fetch20(cardId);
			KeyboardUtil.hideSoftKeyboard(this, getCurrentFocus());
		}
	}
	
	@NotificationMethod("m_fetch_ticket/fetch20")
	public void onFetchSuccess(MovieCouponVos result) {
		// Tags the coupon with its value before it becomes the result screen's extra.
		result.type="20元";
		ActivityUtil.startActivity(this, ZYFetchResultActivity.class,result);
	}
	
	@NotificationMethod("m_fetch_ticket/fetch20_error")
	public void onFetchError(String errMsg) {
		Alert.alert(this,errMsg);
	}

	
}
