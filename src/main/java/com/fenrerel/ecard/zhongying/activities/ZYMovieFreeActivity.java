/*
 * Claims a free movie coupon for an e-card number, in the same way as the 20 coupon screen but
 * with its own stored key ecard_m_free, ZYModel.fetchFree, and the fetch_free and fetch_free_error
 * notifications. The card field is filled from LocalData on open, from a SELECT_ECARD notification
 * after a card is picked, or by typing.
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
public class ZYMovieFreeActivity extends BaseActivity {

	private EditText card;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_zy_movie_free);
		setTitle("电影");
		card = (EditText) findViewById(R.id.exam_card_id);
		card.setText(LocalData.read().getString("ecard_m_free", ""));
	}
	
	@EventHandler.EventHandlerId(id=R.id.id_btn)
	public void onBtnSelectCard(){
		MyECardActivity.selectECart(this);
	}
	
	@NotificationMethod("com.fenrerel.ecard.action.SELECT_ECARD")
	public void onSelectECard(ECardInfo info){
		// Takes the id from the ECardInfo carried by the notification; a null info would throw
		// here.
		card.setText(info.id);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled login request ends this screen; every other result is ignored.
		if(resultCode == RESULT_CANCELED && requestCode == JsonTaskManager.REQUEST_LOGIN){
			finish();
		}
	}

	
	@EventHandler.EventHandlerId(id=R.id._id_ok)
	public void onBtnQuery(){
		// Empty text only shows a toast; text made only of spaces is not empty, so it is saved and
		// sent.
		if( TextUtils.isEmpty(card.getText().toString())){
			Alert.showShortToast("请输入卡号");
		}else{
			String cardId = card.getText().toString();
			LocalData.write().putString("ecard_m_free", cardId).destroy();
			ModelHelper.getModel(ZYModel.class).fetchFree(cardId);
			KeyboardUtil.hideSoftKeyboard(this, getCurrentFocus());
		}
	}
	
	@NotificationMethod("m_fetch_ticket/fetch_free")
	public void onFetchSuccess(MovieCouponVos result) {
		// Marks the coupon as the zero-value kind before the result screen shows it.
		result.type = "0元";
		ActivityUtil.startActivity(this, ZYFetchResultActivity.class,result);
	}
	
	@NotificationMethod("m_fetch_ticket/fetch_free_error")
	public void onFetchError(String errMsg) {
		Alert.alert(this, errMsg);
	}
	
}
