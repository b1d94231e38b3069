/*
 * The publish button reads the card number and refuses an empty one with an alert. Otherwise it
 * calls MyECardModel.reportLostPartyCard. The LOST_PARTY_CARD notification then confirms with a
 * toast and closes the screen.
 */
package com.fenrerel.ecard.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.MyECardModel;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.Alert;

/**
 * Reports a lost party-member card to the server by its number.
 */
@Observer
public class LostPartyCardActivity extends BaseActivity implements View.OnClickListener {

	private EditText card;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_lost_party_card);
		setTitle("党员卡挂失");
		card = (EditText) findViewById(R.id.lost_card_card);
		findViewById(R.id.lost_card_publish).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimmed first, so a number made only of spaces is treated as missing and no request is
		// made.
		String number = card.getText().toString().trim();
		if (TextUtils.isEmpty(number)) {
			Alert.alert(this, "提示", "请输入卡号");
			return;
		}
		ModelHelper.getModel(MyECardModel.class).reportLostPartyCard(number);
	}

	@NotificationMethod(MyECardModel.LOST_PARTY_CARD)
	public void onReported() {
		Alert.showShortToast("挂失已提交");
		finish();
	}
}
