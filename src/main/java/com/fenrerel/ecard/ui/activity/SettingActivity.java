/*
 * Settings screen offering a push toggle stored in LocalData, cache clearing, an update check,
 * feedback, help, a support call, an app-download QR popup, logout and password change.
 * onSetContent binds the click handlers and reads the stored push flag, and onClick dispatches on
 * the tapped view's id. The update provider is created on first use, reused for later checks and
 * destroyed along with the activity.
 */
package com.fenrerel.ecard.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.ECardJsonManager;
import com.fenrerel.ecard.models.ECardUpdateDataProvider;
import com.fenrerel.ecard.user.UpdatePasswordActivity;
import com.fenrerel.ecard.utils.QrUtil;
import com.fenrerel.interfaces.DialogListener;
import com.fenrerel.models.LocalData;
import com.fenrerel.models.http.JsonTaskManager;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.PackageUtil;
import com.google.zxing.WriterException;

@EventHandler
@Observer
public class SettingActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Created on the first update tap and kept, so later taps reuse the same provider.
	 */
	private ECardUpdateDataProvider _updateManager;
	private boolean isPushOn;
	private View _pushToggle;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		this.setContentView(R.layout.setting);
		this.setTitle("设置");
		
		
		_pushToggle = this.findViewById(R.id.toggle_button);
		this.findViewById(R.id.setting_cache).setOnClickListener(this);
		this.findViewById(R.id.setting_concat).setOnClickListener(this);
		this.findViewById(R.id.setting_feedback).setOnClickListener(this);
		this.findViewById(R.id.setting_help).setOnClickListener(this);
		this.findViewById(R.id.setting_phone).setOnClickListener(this);
		this.findViewById(R.id.setting_push).setOnClickListener(this);
		this.findViewById(R.id.setting_update).setOnClickListener(this);
		this.findViewById(R.id.setting_qr).setOnClickListener(this);
		((TextView)this.findViewById(R.id.setting_version)).setText(PackageUtil.getVersionName(this));
		// Defaults to on when nothing has been stored under "isPushOn".
		isPushOn = LocalData.read().getBoolean("isPushOn",true);
		_pushToggle.setSelected(isPushOn);
		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.logout:		//退出登录
			
			// Asks for confirmation only when logged in; otherwise the tap does nothing.
			// Confirming logs out and closes this screen.
			if(ECardJsonManager.getECardInstance().isLogin()){
				DialogListener logoutDialogListener = new DialogListener(){

					@Override
					public void onDialogButton(int id) {
						if(id == R.id._id_ok){
							ECardJsonManager.getECardInstance().logout();
							finish();
						}
					}
				};
				Alert.confirm(this, "注销后将不能查看和绑定e通卡,真的要注销吗?", logoutDialogListener);
			}
			break;
		case R.id.setting_push:
			// Flips the flag, shows it through the toggle's selected state and stores it under the
			// key onSetContent reads.
			isPushOn = !isPushOn;
			_pushToggle.setSelected(isPushOn);
			LocalData.write().putBoolean("isPushOn", isPushOn).destroy();
			break;
		case R.id.setting_cache:
			JsonTaskManager.getInstance().clearCache();
			Toast.makeText(this, "清除缓存成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.setting_update:
			if(_updateManager==null){
				_updateManager = new ECardUpdateDataProvider(this,true);
			}
			_updateManager.load();
			break;
		case R.id.setting_feedback:
			ActivityUtil.startActivity(this, FeedbackActivity.class);
			break;
		case R.id.setting_concat:
			// Dials whatever number the setting_phone label currently displays.
			ActivityUtil.makeCall(this, ((TextView)findViewById(R.id.setting_phone)).getText().toString());
			break;
		case R.id.setting_help:
			ActivityUtil.startActivity(this, HelperActivity.class);
			break;
		case R.id.setting_qr:
			View contentView = getLayoutInflater().inflate(R.layout.dialog_download_qr, null);
			Alert.IDialog dialog = Alert.popup(this, contentView, "app二维码下载");
			dialog.setCancelOnTouchOutside(true);
			ImageView imageView = (ImageView) contentView.findViewById(R.id._image_view);
			// The popup is already shown at this point, so an encoding failure leaves it open
			// without an image and only prints the error.
			try {
				imageView.setImageBitmap(QrUtil.createRrCode("http://a.app.qq.com/o/simple.jsp?pkgname=com.fenrerel.ecard&g_f=991653"));
			} catch (WriterException e) {
				e.printStackTrace();
			}
			break;
		case R.id.update_password:
			// Logged-out users are sent to the login screen instead of the password screen.
			if(ECardJsonManager.getECardInstance().isLogin()){
				ActivityUtil.startActivity(this,UpdatePasswordActivity.class);
			}else{
				ActivityUtil.startActivity(this,LoginActivity.class);
			}
			break;
		case R.id.login_btn:
			ActivityUtil.startActivity(this, LoginActivity.class);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		
		// Releases the update provider only if an update check ever created it.
		if(_updateManager!=null){
			_updateManager.destroy();
			_updateManager=null;
		}
		super.onDestroy();
	}
	
}
