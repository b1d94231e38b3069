/*
 * Lets the user enter a card number, pick one of their cards, or read one from an NFC tag, then
 * saves it locally and asks ExamModel for that card's user info. The last queried number is stored
 * under "exam_card" and restored into the field on the next start. Login is checked at start. A
 * cancelled login returns through onActivityResult and closes the screen. NFC foreground dispatch
 * is switched on in onResume and off in onPause. Tags reach onNewIntent, pass to NfcModel, and
 * come back as a "readNfcResult" notification that fills the field and runs the query.
 */
package com.fenrerel.ecard.ui.activity.exam;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.ExamModel;
import com.fenrerel.ecard.models.nfc.NfcModel;
import com.fenrerel.ecard.models.nfc.NfcResult;
import com.fenrerel.ecard.models.vos.ECardInfo;
import com.fenrerel.ecard.models.vos.ExamAdvListVo;
import com.fenrerel.ecard.ui.activity.MyECardActivity;
import com.fenrerel.interfaces.DialogListener;
import com.fenrerel.libs.LibConfig;
import com.fenrerel.models.LocalData;
import com.fenrerel.models.http.JsonTaskManager;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.Alert;
import com.fenrerel.widget.AdvView;

@EventHandler
@Observer
public class ExamActivity extends BaseActivity {

	public static final int SELECT_ECARD = 1;

	private AdvView<ExamAdvListVo> advView;
	
	private EditText card;

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_exam2);
		setTitle("年审查询");

		card = (EditText) findViewById(R.id.exam_card_id);
		// Pre-fills the field with the number saved by query(), or an empty string if nothing was
		// ever saved.
		card.setText(LocalData.read().getString("exam_card", ""));

		ModelHelper.getModel(ExamModel.class).getExamAdvList(
				LibConfig.StartPosition);

		advView = (AdvView<ExamAdvListVo>) findViewById(R.id.adv_view);
		advView.setDataProvider(new ExamAdvDataProvider(this));

		// OK starts the login flow. Any other button closes the activity, so the screen is never
		// left open without a login attempt.
		if (!JsonTaskManager.getInstance().isLogin()) {
			Alert.confirm(this, "您需要登录才能进行年审查询",
					new DialogListener() {

						@Override
						public void onDialogButton(int id) {

							if (id == R.id._id_ok) {
								JsonTaskManager.getInstance().requestLogin(
										ExamActivity.this);
							} else {
								finish();
							}

						}
					});
		}

		findViewById(R.id._title_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ExamActivity.this, ExamHisActivity.class));
			}
		});
		
		
		// NfcModel is built on every version because onNewIntent always calls it. The adapter and
		// pending intent exist only on newer APIs, so nfcAdapter stays null on older ones. It is
		// also null on devices without NFC, and onResume/onPause then skip dispatch.
		nfcModel = new NfcModel(this);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			nfcAdapter = NfcAdapter.getDefaultAdapter(this);

			// FLAG_ACTIVITY_SINGLE_TOP makes a tag read while this screen is in front come back to
			// this same instance through onNewIntent instead of opening a new copy.
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
					this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
					0);
			// Handles the intent that started the activity, in case a tag launched it.
			nfcModel.onNewIntent(getIntent());
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		nfcModel.onNewIntent(intent);
	}

	@NotificationMethod("readNfcResult")
	public void onNfcResult(NfcResult result) {
		// The result is ignored unless JsonTaskManager's current context is this instance, so an
		// instance not in front doesn't fill its field or start a query.
		if (JsonTaskManager.getInstance().getCurrentContext() == this) {
			card.setText(result.cardID);
			query(result.cardID);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a cancelled login ends the screen; every other result is ignored.
		if (resultCode == RESULT_CANCELED && requestCode == JsonTaskManager.REQUEST_LOGIN) {
			finish();
		}

	}

	@EventHandler.EventHandlerId(id = R.id.id_btn)
	public void onBtnSelectCard() {
		MyECardActivity.selectECart(this);
	}

	/**
	 * Fills in the card chosen in MyECardActivity but doesn't query; the user still presses the
	 * query button.
	 */
	@NotificationMethod("com.fenrerel.ecard.action.SELECT_ECARD")
	public void onSelectECard(ECardInfo info) {
		card.setText(info.id);
	}

	@EventHandler.EventHandlerId(id = R.id._id_ok)
	public void onBtnQuery() {
		// An empty field shows a toast and sends no request.
		if (TextUtils.isEmpty(card.getText().toString())) {
			Alert.showShortToast("请输入卡号");
		} else {
			String cardId = card.getText().toString();
			query(cardId);
		}
	}

	/**
	 * The number is saved before the request, so it is restored on the next start even if the
	 * request fails.
	 */
	private void query(String cardId) {
		// 保存卡号
		LocalData.createDefault(LocalData.LocalDataMode.MODE_WRITE)
				.putString("exam_card", cardId).destroy();
		ModelHelper.getModel(ExamModel.class).getCardUserInfo(cardId);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	protected void onResume() {
		super.onResume();
		advView.start();
		if (nfcAdapter != null) {
			// Foreground dispatch gives this activity first claim on tags while resumed. It must
			// be disabled again in onPause, which is done below.
			nfcAdapter.enableForegroundDispatch(this, pendingIntent,
					NfcModel.FILTERS, NfcModel.TECHLISTS);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	protected void onPause() {
		super.onPause();
		advView.stop();
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	private NfcAdapter nfcAdapter;
	private NfcModel nfcModel;
	private PendingIntent pendingIntent;

}
