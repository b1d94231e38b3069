/*
 * Home screen that shows a scrolling banner of head advertisements and a grid of tiles, each tile
 * opening a feature screen. Setup happens once in onSetContent. It wires click listeners and a
 * layout listener that keeps the four main tiles square, posts the crash upload, prepares NFC and
 * starts the update provider. onResume starts the banner, requests fresh ads and enables NFC
 * foreground dispatch, and onPause undoes the banner and NFC steps. Tag intents go to the NFC
 * model, and its readNfcResult notification opens a result dialog. A timed message resets the flag
 * that makes back-press a two-step exit.
 */
package com.fenrerel.ecard.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenrerel.activities.BaseFragmentActivity;
import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.CrashHandler;
import com.fenrerel.ecard.models.ECardJsonManager;
import com.fenrerel.ecard.models.ECardModel;
import com.fenrerel.ecard.models.ECardUpdateDataProvider;
import com.fenrerel.ecard.models.nfc.NfcModel;
import com.fenrerel.ecard.models.nfc.NfcResult;
import com.fenrerel.ecard.models.vos.HeadAdvVo;
import com.fenrerel.ecard.user.PersonalCenterActivity;
import com.fenrerel.ecard.widget.UserImage;
import com.fenrerel.ecard.zhongying.activities.ZYHomeActivity;
import com.fenrerel.interfaces.DialogListener;
import com.fenrerel.interfaces.IListDataProviderListener;
import com.fenrerel.interfaces.IListRequsetResult;
import com.fenrerel.libs.LibConfig;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.MessageUtil;
import com.fenrerel.utils.PackageUtil;
import com.fenrerel.utils.ThreadUtil;
import com.fenrerel.utils.ViewUtil;
import com.fenrerel.widget.AdvView;
import com.fenrerel.widget.LoadingImageView;

import java.util.List;

/**
 * APP 首页
 */
@EventHandler
@Observer
@TargetApi(10)
public class GatherPageActivity extends BaseFragmentActivity implements MessageUtil.IMessageListener, View.OnClickListener, IListRequsetResult<List<HeadAdvVo>>, ViewTreeObserver.OnGlobalLayoutListener,AdvView.OnClickAdvViewListener<HeadAdvVo>,IListDataProviderListener<HeadAdvVo> {

	// 首页广告
	private AdvView<HeadAdvVo> adv1;// 滚动图片
	// nfc
	private NfcAdapter nfcAdapter;
	/**
	 * Built in onSetContent to relaunch this same activity as single-top, so a tag seen while in
	 * front arrives through onNewIntent instead of a new instance.
	 */
	private PendingIntent pendingIntent;
	private ECardUpdateDataProvider _updateManager;
	private NfcModel nfcModel;
	/**
	 * Set by the first back press and cleared by onMessage, so exit needs a second press before
	 * the delayed message arrives.
	 */
	boolean isExit;
	public static final int TIME_INTERVAL = 300;
	/**
	 * The four main tiles; initView sets each one's height to lay1's width.
	 */
	private View lay1, lay2, lay3, lay4;

	/**
	 * Receives a card read result and shows it in a popup with three shortcut buttons; the
	 * dialog's own button callback does nothing.
	 */
	@SuppressLint("InflateParams")
	@NotificationMethod("readNfcResult")
	public void onNfcResult(final NfcResult result) {
		View view = getLayoutInflater().inflate(R.layout.nfc_result, null);
		Alert.popup(this, view, "e通卡", 1, new DialogListener() {

			@Override
			public void onDialogButton(int which) {

			}
		});
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.main_my_ecard) {
					startActivity(new Intent(GatherPageActivity.this, MyECardActivity.class));
				} else if (id == R.id.main_recharge) {
					startActivity(new Intent(GatherPageActivity.this, RechargeActivity.class));
				} else if (id == R.id.nfc_query) {
					// Only this button carries the read result on to the detail screen.
					ActivityUtil.startActivity(GatherPageActivity.this, NfcResultActivity.class, result);
				}
			}
		};
		view.findViewById(R.id.main_my_ecard).setOnClickListener(listener);
		view.findViewById(R.id.main_recharge).setOnClickListener(listener);
		view.findViewById(R.id.nfc_query).setOnClickListener(listener);
		// Fills the popup's bound views from the result's fields after the listeners are attached.
		ViewUtil.setBinddataViewValues(result, view, R.layout.nfc_result);
	}

	

	@Override
	public void onBackPressed() {
		// First press only warns and schedules the reset message; e.g. a second press before that
		// message arrives goes to exit, one after it warns again.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// Message id 0 back to this listener, delayed by 2000; onMessage ignores the id and
			// just clears isExit.
			MessageUtil.sendMessage(0, this, 2000);
		} else {
			ECardJsonManager.getECardInstance().exit(this);
		}
	}

	@Override
	protected void onDestroy() {
		// The provider and banner are released and nulled so later null checks skip them.
		if (_updateManager != null) {
			_updateManager.destroy();
			_updateManager = null;
		}
		if (adv1 != null) {
			adv1.destroy();
			adv1 = null;
		}
		nfcModel.destroy();
		super.onDestroy();
	}

	private void initView() {

		LinearLayout.LayoutParams param;
		// Every tile takes lay1's current width as its height, e.g. width 240 gives four tiles 240
		// tall.
		int w = lay1.getWidth();
		int h = w;
		// Already square: setting the same height again would request yet another layout pass.
		if (lay1.getLayoutParams().height == h) {
			return;
		}

		// Each setLayoutParams causes another global layout, which calls initView again and stops
		// at the check above.
		param = (LinearLayout.LayoutParams) lay1.getLayoutParams();
		param.height = h;
		lay1.setLayoutParams(param);

		param = (LinearLayout.LayoutParams) lay2.getLayoutParams();
		param.height = h;
		lay2.setLayoutParams(param);

		param = (LinearLayout.LayoutParams) lay3.getLayoutParams();
		param.height = h;
		lay3.setLayoutParams(param);

		param = (LinearLayout.LayoutParams) lay4.getLayoutParams();
		param.height = h;
		lay4.setLayoutParams(param);
	}

	@Override
	protected void onPause() {
		// The banner stops rolling while hidden and restarts in onResume.
		if (adv1 != null)
			adv1.stop();
		super.onPause();
		// nfcAdapter stays null below SDK 11 or when the device has no NFC, so both enable and
		// disable are skipped then.
		if (nfcAdapter != null)
			nfcAdapter.disableForegroundDispatch(this);
	}

	@Override
	protected void onResume() {
		if (adv1 != null)
			adv1.start();
		// Ads are requested again on each resume; the answer comes back through onRequestSuccess
		// or onRequestError.
		ECardModel.getInstance().getHeadAdvVo(LibConfig.StartPosition, this);
		if (nfcAdapter != null) {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, NfcModel.FILTERS, NfcModel.TECHLISTS);
		}
		// Looked up again on each resume; onActivityResult forwards results to this widget.
		userImage = (UserImage) findViewById(R.id.user_image);
		super.onResume();
	}
	
	@EventHandler.EventHandlerId(id = R.id.main_recharge, checkLogin = true)
	public void onBtnRecharge() {
		ActivityUtil.startActivity(this,RechargeActivity.class);
	}
	
	@EventHandler.EventHandlerId(id = R.id.head_view)
	public void onBtnHeadView(){
		ActivityUtil.startActivity(this, PersonalCenterActivity.class);
	}

	@EventHandler.EventHandlerId(id = R.id.main_query, checkLogin = true)
	public void onBtnMyECard() {
		ActivityUtil.startActivity(this,MyECardActivity.class);
	}
	
	@Override
	public void onClick(View view) {
		// main_recharge and main_query are also registered here but have no case; the annotated
		// handlers name those ids.
		switch (view.getId()) {
		case R.id.pane_question:
			ActivityUtil.startActivity(this, QuestionItemActivity.class);
			break;
		case R.id.pane_exam_query:
			ActivityUtil.startActivity(this, GoodCardActivity.class);
			break;
		case R.id.pane_store_query:
			ActivityUtil.startActivity(this, OutletsActivity.class);
			break;
		case R.id.btn_store_query:
			ActivityUtil.startActivity(this, BusinessMainActivity.class);
			break;
		case R.id.main_bus:
			// The installed bus app is tried first; only if it can't be started does the web page
			// open instead.
			String packageName = "com.teewoo.app.bus";
			if (!PackageUtil.runPackage(this, packageName, ".activity.LogoActivity")) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("hide", true);
				intent.putExtra("title", "公交线路查询");
				// The page address can be overridden with the ecard.bus_url system property, else
				// the built-in default is used.
				intent.putExtra("url", System.getProperty("ecard.bus_url", "http://m.doudou360.com/bus/Index.aspx?area=xiamen&partner=ecard.example"));
				startActivity(intent);
			} 
			break;
		default:
			break;
		}
	}

	@Override
	public void onMessage(int msg) {
		// The message id is not checked; any message re-arms the two-press exit.
		isExit = false;
	}

	@Override
	public void onRequestError(String msg, boolean isNetworkError) {
		// 链接错误
	}

	UserImage userImage;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		this.setContentView(R.layout.gather_viewpage);
		ViewUtil.initParam(this);
		adv1 = (AdvView) findViewById(R.id.adv_view);
		adv1.setOnClickAdvViewListener(this);
		adv1.setListDataProviderListener(this);
		lay1 = findViewById(R.id.main_recharge);
		lay2 = findViewById(R.id.pane_question);
		lay3 = findViewById(R.id.main_query);
		lay4 = findViewById(R.id.pane_store_query);

		lay1.setOnClickListener(this);
		lay2.setOnClickListener(this);
		lay3.setOnClickListener(this);
		lay4.setOnClickListener(this);
		findViewById(R.id.btn_travel).setOnClickListener(this);
		findViewById(R.id.main_bus).setOnClickListener(this);
		findViewById(R.id.btn_store_query).setOnClickListener(this);
		// Global layout fires on every pass over the container, so tile sizing follows width
		// changes.
		findViewById(R.id._container).getViewTreeObserver().addOnGlobalLayoutListener(this);

		// The crash report upload runs through ThreadUtil.post rather than inline in setup.
		ThreadUtil.post(new Runnable() {

			@Override
			public void run() {

				CrashHandler.getInstance().uploadCrashFile();// 上传错误报告
			}
		});

		nfcModel = new NfcModel(this);
		// NFC is only set up above SDK 10, so nfcAdapter and pendingIntent stay null on older
		// systems.
		if (Build.VERSION.SDK_INT > 10) {
			nfcAdapter = NfcAdapter.getDefaultAdapter(this);
			pendingIntent = PendingIntent.getActivity(this, 0,
					new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			// The launching intent is passed on as well, so a tag that started the app is also
			// read.
			nfcModel.onNewIntent(getIntent());
		}
		// The second argument is false; load() starts the update data check.
		_updateManager = new ECardUpdateDataProvider(this, false);
		_updateManager.load();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		nfcModel.onNewIntent(intent);
	}

	@Override
	public void onRequestSuccess(List<HeadAdvVo> result, boolean isLastPage) {
		// A null or empty list leaves the current banner data in place.
		if (result != null && result.size() != 0) {
			if (adv1 != null) {
				adv1.setData(result);
				adv1.start();
			}
		}
	}

	@Override
	public void onGlobalLayout() {
		initView();
	}

	@Override
	public void onClickAdvView(View view, int position, HeadAdvVo data) {
		// Types 1 and 2 both open the ad detail screen with the tapped ad; other types ignore the
		// tap.
		switch (data.type) {
		case 1:
			ActivityUtil.startActivity(this, HeadAdvActivity.class, data);
			break;
		case 2:
			ActivityUtil.startActivity(this, HeadAdvActivity.class, data);
			break;

		default:
			break;
		}
		
	}

	
	// nothing else opens the student card business and its review tab
	@EventHandler.EventHandlerId(id = R.id.btn_student)
	public void onBtnStudent() {
		ActivityUtil.startActivity(this, StudentBusinessActivity.class);
	}

	@EventHandler.EventHandlerId(id = R.id.btn_ent)
	public void onBtnEnt(){
		ActivityUtil.startActivity(this, ZYHomeActivity.class);
	}
	
	@Override
	public void onInitializeView(View convertView, HeadAdvVo data, int position) {
		LoadingImageView view = (LoadingImageView) convertView;
		view.load(data.img);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to the user image widget found in onResume.
		userImage.onActivityResult(requestCode, resultCode, data);
		
	}
}
