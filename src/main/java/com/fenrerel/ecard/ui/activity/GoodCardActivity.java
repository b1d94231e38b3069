/*
 * One click handler serves three buttons: the info button shows help, while query and return both
 * need a card number first. A query reports into the state text through its own listener. A return
 * is answered by the GoodCardModel.RETURN notification, which writes the thank-you text.
 */
package com.fenrerel.ecard.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.GoodCardModel;
import com.fenrerel.ecard.models.vos.GoodCardVo;
import com.fenrerel.interfaces.IRequestResult;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.Alert;

/**
 * Found cards: a finder looks up a card's number (reported lost?) and hands it back; the owner
 * sees whether the lost card has been returned.
 */
@Observer
public class GoodCardActivity extends BaseActivity implements View.OnClickListener {

	private EditText card;
	private EditText phone;
	private TextView state;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_good_card);
		setTitle(getString(R.string.pick_card));
		card = (EditText) findViewById(R.id.pick_card_id);
		phone = (EditText) findViewById(R.id.pick_card_phone);
		state = (TextView) findViewById(R.id.pick_card_time);
		findViewById(R.id.good_card_info).setOnClickListener(this);
		findViewById(R.id.good_card_query).setOnClickListener(this);
		findViewById(R.id.good_card_return).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Handled before the number is read, so help opens even when the field is empty.
		if (v.getId() == R.id.good_card_info) {
			Alert.alert(this, getString(R.string.pick_card), getString(R.string.pick_card_help));
			return;
		}
		String number = card.getText().toString().trim();
		if (TextUtils.isEmpty(number)) {
			Alert.alert(this, "提示", getString(R.string.input_pick_card_number));
		} else if (v.getId() == R.id.good_card_query) {
			ModelHelper.getModel(GoodCardModel.class).queryCard(number).setListener(new IRequestResult<GoodCardVo>() {
				@Override
				public void onRequestSuccess(GoodCardVo result) {
					// A card with no loss report gives the first text. A lost card that has been
					// returned shows its return time. A lost card not yet returned gives the last
					// text.
					state.setText(!result.lost ? "该卡未挂失" : result.returned ? "该卡已于" + result.time + "归还，失主可到服务网点领取"
							: "该卡已挂失，尚未归还");
				}

				@Override
				public void onRequestError(String errMsg, boolean isNetworkError) {
					state.setText(errMsg);
				}
			});
		} else {
			// The phone is sent trimmed and may be empty; only the card number is checked.
			ModelHelper.getModel(GoodCardModel.class).returnCard(number, phone.getText().toString().trim());
		}
	}

	@NotificationMethod(GoodCardModel.RETURN)
	public void onReturned() {
		state.setText("感谢您归还e通卡，我们会通知失主");
	}
}
