/*
 * Runs the student-card screen, which has two tabs: one looks up a student-card subscription by
 * ID-card number, and the other looks up exam records by card number. The card number can be
 * typed, picked from the e-card list, or filled in by an NFC read. When no user is logged in, a
 * confirm dialog asks for login, and the screen closes if the user declines or cancels the login.
 * NFC foreground dispatch is turned on in onResume and off in onPause. Tag intents go to NfcModel,
 * which reports back through the "readNfcResult" notification. Each query saves its input to
 * LocalData first, so the field is prefilled the next time a tab page is built.
 */
package com.fenrerel.ecard.ui.activity;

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
import com.fenrerel.ecard.student.models.StudentSubscribeModel;
import com.fenrerel.ecard.ui.activity.exam.ExamAdvDataProvider;
import com.fenrerel.ecard.ui.activity.exam.ExamHisActivity;
import com.fenrerel.interfaces.DialogListener;
import com.fenrerel.models.LocalData;
import com.fenrerel.models.ViewPagerAdapter;
import com.fenrerel.models.http.JsonTaskManager;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.ValidateUtil;
import com.fenrerel.widget.AdvView;
import com.fenrerel.widget.TabPaneView;

/**
 * 学生卡业务界面
 */
@Observer
@EventHandler
public class StudentBusinessActivity extends BaseActivity implements TabPaneView.OnTabPaneViewSwitchListener, ViewPagerAdapter.OnViewPagerCreateLiserner {

	/**
	 * Tab container whose pages are built lazily and reported one by one through onViewCreated.
	 */
	private TabPaneView _tabPaneView;
	private AdvView<ExamAdvListVo> advView;
	
	private NfcModel nfcModel;
	
	private EditText IDCard;
	private EditText card;
	
	public static final int SELECT_ECARD=1;
	
	@Override
	@TargetApi(10)
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_student_business);
		_tabPaneView = (TabPaneView) findViewById(com.fenrerel.widget.R.id._tab_pane_view);
		_tabPaneView.setListener(this);
		_tabPaneView.setCurrent(0);
		_tabPaneView.setOnViewPagerCreateLiserner(this);
		advView = (AdvView<ExamAdvListVo>) findViewById(R.id.adv_view);
		advView.setDataProvider(new ExamAdvDataProvider(this));
		// Without a login the dialog either starts the login flow, whose cancellation is handled
		// in onActivityResult, or finishes at once.
		if(!JsonTaskManager.getInstance().isLogin()){
			Alert.confirm(this, "您需要登录才能进行学生卡预约和年审查询等业务", new DialogListener() {
				@Override
				public void onDialogButton(int id) {
					if (id == R.id._id_ok) {
						JsonTaskManager.getInstance().requestLogin(StudentBusinessActivity.this);
					} else {
						finish();
					}
				}

			});
		}
		
		nfcModel = new NfcModel(this);
		// The pending intent reopens this same class with SINGLE_TOP, so a scanned tag reaches
		// this instance through onNewIntent instead of stacking a new copy. The launch intent is
		// also passed to NfcModel in case a tag started the activity.
		if (Build.VERSION.SDK_INT > 10) {
			nfcAdapter = NfcAdapter.getDefaultAdapter(this);
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			nfcModel.onNewIntent(getIntent());
		}
	}
	@Override
	public void onTabPaneViewSwitch(View oldView, int newIndex, boolean firstSwitch) {
		
	}
	@Override
	public void onViewCreated(View view, int index) {
		// Index 0 is the subscription page and index 1 is the exam page. IDCard and card stay null
		// until their page has been created here.
		switch (index) {
		case 0:
			IDCard = (EditText) view.findViewById(R.id.idcard);
			IDCard.setText(LocalData.read().getString("subscibe_idcard", ""));
			view.findViewById(R.id._id_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String indentity = IDCard.getText().toString().trim();
					// The length gate runs before the validators: 17 characters is rejected
					// without any validation call, while 15 or 18 characters must pass either the
					// 18-digit check or the 15-digit check.
					if (indentity.length() == 15 || indentity.length() == 18) {
						if (ValidateUtil.isIdCardNo(indentity) || ValidateUtil.is15Idcard(indentity)) {
							subscribeQuery(indentity);
						} else {
							Alert.alert(StudentBusinessActivity.this, "身份证不符合规则");
						}
					} else {
						Alert.alert(StudentBusinessActivity.this, "身份证不符合规则");
					}
				}
			});
			break;
		case 1:
			card = (EditText) view.findViewById(R.id.exam_card_id);
			card.setText(LocalData.read().getString("exam_card", ""));
			view.findViewById(R.id._title_right).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StudentBusinessActivity.this, ExamHisActivity.class);
					startActivity(intent);			
				}
			});
			view.findViewById(R.id._id_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The emptiness test uses the untrimmed text, unlike the ID-card tab, so a
					// number made only of spaces is still sent to examQuery.
					if(TextUtils.isEmpty(card.getText().toString())){
						Alert.showShortToast("请输入卡号");
					}else{
						String cardString=card.getText().toString();
						examQuery(cardString);
					}
				}
			});
			view.findViewById(R.id.id_btn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The chosen card comes back through the SELECT_ECARD notification handled by
					// onSelectECard.
					MyECardActivity.selectECart(StudentBusinessActivity.this);
				}
			});
			break;
		}
	}
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	
	@Override
	@TargetApi(10)
	protected void onResume() {
		super.onResume();
		// The ad rotation runs only while the screen is in the foreground; onPause stops it.
		advView.start();
		if (nfcAdapter != null) {
			// Skipped when no NFC adapter was obtained, either on older API levels or on devices
			// without NFC.
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, NfcModel.FILTERS, NfcModel.TECHLISTS);
		}
	}
	@NotificationMethod("com.fenrerel.ecard.action.SELECT_ECARD")
	public void onSelectECard(ECardInfo ecard){
		card.setText(ecard.id);
	}
	@Override
	@TargetApi(10)
	protected void onPause() {
		super.onPause();
		advView.stop();
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
	}
	/**
	 * Stores the number under "exam_card", the same key that onViewCreated reads to prefill the
	 * field, then asks ExamModel for the card's user info.
	 */
	private void examQuery(String cardID){
		LocalData.createDefault(LocalData.LocalDataMode.MODE_WRITE).putString("exam_card", cardID).destroy();
		ModelHelper.getModel(ExamModel.class).getCardUserInfo(cardID);
	}
	/**
	 * The key "subscibe_idcard" must match the one read in onViewCreated, spelling included, or
	 * the prefill is lost.
	 */
	private void subscribeQuery(String idcard){
		LocalData.write().putString("subscibe_idcard", idcard).destroy();	
		ModelHelper.getModel(StudentSubscribeModel.class).query(idcard);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 登录被取消时关闭界面
		if (resultCode == RESULT_CANCELED && requestCode == JsonTaskManager.REQUEST_LOGIN) {
			finish();
		}
	}
	@NotificationMethod("IPay.pay_success")
	public void onPaySuccess(Object result){
	}
	@NotificationMethod("readNfcResult")
	public void onNfcResult(NfcResult result) {
		// The notification can reach any observer, so this screen reacts only when JsonTaskManager
		// reports it as the current context.
		if (JsonTaskManager.getInstance().getCurrentContext() == this) {
			card.setText(result.cardID);
			examQuery(result.cardID);
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// Receives tag intents delivered by foreground dispatch and hands them to NfcModel for
		// reading.
		nfcModel.onNewIntent(intent);
	}
}
