/*
 * Sets up the app at start-up: gives the context-dependent helpers their context, configures the
 * shared JSON request manager, installs crash handling, push and messaging, and starts the Baidu
 * map SDK with a single location fix. The application also serves as the global alert dismiss
 * listener, so closing any alert cancels the manager's pending request. It is also the callback
 * that receives that location fix.
 */
package com.fenrerel.ecard;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.fenrerel.baidumaplib.interfaces.ILocationService;
import com.fenrerel.baidumaplib.models.LocationService;
import com.fenrerel.baidumaplib.models.vos.MyLocationInfo;
import com.fenrerel.ecard.interfaces.IECardJsonTaskManager;
import com.fenrerel.ecard.models.ECardJsonManager;
import com.fenrerel.models.LruImageCache;
import com.fenrerel.paylib.ECardPayModel;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.DefaultLocalDataUtil;
import com.fenrerel.utils.MessageUtil;

public class ECardApplication extends Application implements DialogInterface.OnDismissListener ,ILocationService.IMyLocationListener {
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		// Contexts are handed to the storage and alert helpers first, so everything set up after
		// this can use them.
		DefaultLocalDataUtil.setContext(getApplicationContext());
		Alert.setApplicationContext(getApplicationContext());
		IECardJsonTaskManager platform = ECardJsonManager.getECardInstance();
		platform.setApplication(this);
		
		// the system property ecard.base_url points the app at another server, such as the stand-in
		platform.setBaseUrl(System.getProperty("ecard.base_url", "http://203.0.113.17:8092/api2/"));
		platform.setImageCache(new LruImageCache());
		
		//初始化錯誤处理器
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		crashHandler.setUploader(new ECardCrashUploader());

		Alert.setOnDismissListener(this); //全局设置
		
		//推送服务
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);		
		
		//消息服务
		MessageUtil.init();
		
		initBaiduMap();
		
		// Stores the WeChat app id in a static field of the payment model.
		ECardPayModel.WEIXIN_APPID = "YOUR_WEIXIN_APPID";
				
		
	}
	


	/**
	 * Runs on every alert dismissal, because this listener is registered globally in onCreate.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		//取消json网络连接
		IECardJsonTaskManager platform = ECardJsonManager.getECardInstance();
		platform.cancelRequest();		
	}
	
	protected void initBaiduMap(){
		
		// 初始化SDK
		SDKInitializer.initialize(this);
			
		// 定位初始化
		LocationService.getInstance().setContext(getApplicationContext());
		// The application itself receives the single location result, and the service gets its
		// context before the request is started.
		LocationService.getInstance().startLocationOnce(this);
		
		
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		// Only these two action strings reach SDKReceiver, which shows a matching toast for each.
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);
	}
	
	
	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // The filter admits only the two registered actions, so s is always one of them.
	        String s = intent.getAction();
	        if (s.equals("permission check error")) {
	        	Alert.showShortToast("key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
	        } else if (s
	                .equals("network error")) {
	        	Alert.showShortToast("您的网络出错啦!");
	        }
	    }
	}
	private SDKReceiver mReceiver;



	@Override
	public void onReceiveLocation(MyLocationInfo location) {
		
	}
}
