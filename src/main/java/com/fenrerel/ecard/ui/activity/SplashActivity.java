/*
 * Shows a splash layout until a delayed message arrives, then opens either the push target or the
 * main page and closes itself. The back key is swallowed meanwhile, so the splash cannot be
 * dismissed early.
 */
package com.fenrerel.ecard.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.PushHandler;
import com.fenrerel.ecard.utils.SystemUtil;
import com.fenrerel.utils.MessageUtil;
import com.fenrerel.utils.ViewUtil;

public class SplashActivity extends Activity implements MessageUtil.IMessageListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtil.initParam(this);
		this.setContentView(R.layout.splash_activity);
		// Message id 0 after the given delay; onMessage ignores the id and always calls goHome.
		MessageUtil.sendMessage(0, this,1000);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			handled=true;
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}
	
	private void goHome(){
		Bundle bundle = getIntent().getExtras();
		// Any intent extras at all route to PushHandler instead of the main page.
		if(bundle!=null){
			PushHandler.startPushActivity(this, bundle);
			
		}else{
			SystemUtil.gotoMainPage(this);
		}
		this.finish();
	}


	@Override
	public void onMessage(int message) {
		goHome();
	}

}
