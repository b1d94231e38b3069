/*
 * User info screen. On create it shows the head image from the logged-in user's info, or a default
 * drawable if not logged in. Each resume asks UserModel for the bound phone; the "get_bind_phone"
 * notification shows it masked, stores it in the cached user info and persists that info. The
 * head-image flow uses SelectImage to pick a file and EditorUtil to crop it under request 101,
 * then shows the result, broadcasts "head_image" and uploads it.
 */
package com.fenrerel.ecard.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.auto.tools.Notifier;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.ECardJsonManager;
import com.fenrerel.ecard.models.vos.ECardUserInfo;
import com.fenrerel.ecard.selling.activities.SAddrListActivity;
import com.fenrerel.imageeditor.EditorUtil;
import com.fenrerel.interfaces.DialogListener;
import com.fenrerel.models.LocalData;
import com.fenrerel.models.SelectImage;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.SDCardUtil;

import java.io.File;

/**
 * 个人中心
 */
@Observer
@EventHandler
public class UserInfoActivity extends BaseActivity implements android.view.View.OnClickListener, SelectImage.ISelectImageListener {

	private ECardUserInfo info;
	private SelectImage selectImage;
	private ImageView headView;
	/**
	 * The bound phone from the last get_bind_phone result; it is null before the first result and
	 * decides between binding and changing the phone.
	 */
	private String phone;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_spersonal_center);
		findViewById(R.id.address).setOnClickListener(this);
		findViewById(R.id.update_password).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
		
		headView = (ImageView) findViewById(R.id.head_view);
		selectImage = new SelectImage(this);
		selectImage.setListenr(this);
		if(ECardJsonManager.getECardInstance().isLogin()){
			info = (ECardUserInfo) ECardJsonManager.getECardInstance().getUserInfo();
			LoginState.setHeadView(info, headView, this);
		}else{
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shouy_bg);
			headView.setImageBitmap(bitmap);
		}
	}
	
	@Override
	protected void onResume() {
		// The phone is re-fetched on every resume, so returning from a bind or change screen
		// refreshes it.
		ModelHelper.getModel(UserModel.class).getBindPhone();
		super.onResume();
	}
	
	@NotificationMethod("get_bind_phone")
	public void onGetBindPhone(Object result){
		TextView textView = (TextView) findViewById(R.id.id_type);
		phone = (String) result;
		if(!TextUtils.isEmpty(phone)){
			// Keeps the first 3 characters and everything from index 7 on: "13812345678" becomes
			// "138****5678".
			String secretPhone = phone.substring(0,3) + "****" + phone.substring(7);
			textView.setText("已绑定手机    "+secretPhone);
		}
		// The phone is also written into the cached user info and saved under "ecard_userInfo",
		// even when the result is empty.
		ECardUserInfo info = (ECardUserInfo) ECardJsonManager.getECardInstance().getUserInfo();
		info.bindPhone = phone;
		LocalData.createDefault(LocalData.LocalDataMode.MODE_WRITE).putObject("ecard_userInfo", info).destroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_head:
			// The picked image goes to a new file in the "image" cache directory, named by the
			// current time in milliseconds.
			selectImage.selectImage(new File(SDCardUtil.getCacheDirectory(this, "image"), String.format("%d.png", System.currentTimeMillis())));
			break;
		case R.id.logout:
			// Only the OK button logs out and closes the screen; any other button does nothing.
			Alert.confirm(this, "退出确认", "注销后将不能绑定和查看e通卡，确定要注销吗?", new DialogListener() {
				@Override
				public void onDialogButton(int which) {
					switch (which) {
					case R.id._id_ok:
						ECardJsonManager.getECardInstance().logout();
						finish();
						break;
					default:
						break;
					}
				}
			});
			break;
		case R.id.address:
			ActivityUtil.startActivity(this, SAddrListActivity.class);
			break;
		case R.id.update_password:
			ActivityUtil.startActivity(this, UpdatePasswordActivity.class);
			break;
		default:
			break;
		}
	}

	public void onSelectImage(File file) {
		// Opens the editor under request code 101, sized to the head view's measured width and
		// height.
		EditorUtil.editImage(this, file.getAbsolutePath(), 101, headView.getMeasuredWidth(), headView.getMeasuredHeight(),null,true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SelectImage gets the first chance at the result. Only when it does not consume it is
		// request 101 handled and super called.
		if( !selectImage.onActivityResult(requestCode, resultCode, data)){
			if(resultCode== Activity.RESULT_OK && requestCode==101){
				// The edited image path comes back in the "data" extra; it is shown, broadcast to
				// "head_image" observers and uploaded through UserModel.
				String path = data.getExtras().getString("data");
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				headView.setImageBitmap(bitmap);
				Notifier.notifyObservers("head_image",path);
				ModelHelper.getModel(UserModel.class).setHeadImage(path);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Opens binding when no phone is known, including before the first get_bind_phone result;
	 * otherwise it opens the change-phone screen.
	 */
	@EventHandler.EventHandlerId(id = R.id.bind_phone)
	public void onBtnChangePhone(){
		if(TextUtils.isEmpty(phone)){
			ActivityUtil.startActivity(this, BindPhoneActivity.class);
		}else{
			ActivityUtil.startActivity(this, ChangePhoneActivity.class);
		}
	}
}
