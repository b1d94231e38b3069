/*
 * Checks for a newer app version and, when the user confirms one, downloads the apk with a
 * progress popup and installs it. Without notify, load() sends a request only when more than a day
 * has passed since the last successful check, whose time is kept in the "UPDATE" preferences.
 * Results arrive through onRequestSuccess or onRequestError. Confirming the dialog calls
 * onReceive, which keeps the download handle in the download field so the popup's cancel button
 * can stop it.
 */
package com.fenrerel.ecard.models;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.vos.CheckVersionResult;
import com.fenrerel.interfaces.DialogListener;
import com.fenrerel.interfaces.IDestroyable;
import com.fenrerel.interfaces.IDownloadListener;
import com.fenrerel.interfaces.IRequestResult;
import com.fenrerel.models.http.api.models.UpdateManager;
import com.fenrerel.models.vos.VersionInfo;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.Http;
import com.fenrerel.utils.MD5Util;
import com.fenrerel.utils.PackageUtil;
import com.fenrerel.utils.SDCardUtil;

import java.io.File;

public class ECardUpdateDataProvider implements IRequestResult<CheckVersionResult>{

	/**
	 * With notify set, a wait indicator is shown, the daily limit is skipped and an up-to-date
	 * result is reported in a dialog.
	 */
	public ECardUpdateDataProvider(Context context,boolean notify){
		this.notify = notify;
		this.context = context;
	}
	
	private boolean notify;
	private Context context;
	private IDestroyable download;
	private ProgressDialog progressDialog;
	
	public void load(){
		if(notify){
			Alert.wait(context,"正在获取更新信息...");
		}
		else if(!isTimeout()){
			return;
		}
		ECardJsonManager.getECardInstance().getVersionInfo(this);
	}
	
	
	/**
	 * A missing CHECK_TIME reads as 0, so the first check always counts as timed out. A check
	 * stored 23 hours ago gives false; one stored 25 hours ago gives true.
	 */
	protected boolean isTimeout(){
		SharedPreferences sp = context.getSharedPreferences("UPDATE", Context.MODE_PRIVATE);
		long his = sp.getLong("CHECK_TIME", 0);
		//1天
		return (System.currentTimeMillis() - his) > DateUtils.DAY_IN_MILLIS ;
	}
	
	private void updateTime(){
		SharedPreferences sp = context.getSharedPreferences("UPDATE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("CHECK_TIME", System.currentTimeMillis());
		editor.commit();
	}
	
	public void onRequestError(String errMsg,boolean isNetworkError) {
		Alert.cancelWait();
		Alert.showShortToast("您的app已经是最新版本");
	}

	public void onRequestSuccess(final CheckVersionResult result) {
		Alert.cancelWait();
		// The time is saved only on success, so a failed silent check runs again on the next
		// load().
		updateTime();
		if(result.versionInfo!=null){
			Alert.confirm(context, "发现新版本:"+result.versionInfo.versionName, result.versionInfo.info, new DialogListener() {
				public void onDialogButton(int id) {
					if(id == R.id._id_ok){
						onReceive(result.versionInfo);
					}
				}
			});
		}
		else if(notify){
			Alert.alert(context, "您的版本是最新的");
		}
	}

	public void onReceive(VersionInfo data) {
		String url = data.url;
		// The name comes from a hash of the URL, so the same URL always maps to the same file.
		File destFile = new File(SDCardUtil.getSDCardDir(context,"apk"), MD5Util.md5Appkey(url) +"6.apk");
		final View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog_layout, null);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(com.fenrerel.widget.R.id._progress_bar);
		final TextView totalTxt = (TextView) view.findViewById(R.id.max_progress);
		final TextView progressTxt = (TextView) view.findViewById(R.id.progress);

		totalTxt.setText("");
		progressTxt.setText("");

		final Alert.IDialog pop = Alert.popup(context, view , "正在更新...",Alert.BUTTON_CANCEL,new DialogListener() {
			public void onDialogButton(int id) {
				// Cancel stops the transfer through the handle assigned to download just below.
				download.destroy();
			}
		});
		download = Http.download(url,destFile,new IDownloadListener() {
			
			public void onRequestSuccess(File result) {
				pop.dismiss();
				// Only an apk signed like the installed app is installed; another one is deleted.
				if (!new UpdateManager(context).hasSameSignatures(result)) {
					result.delete();
					Alert.showShortToast("安装包校验失败");
					return;
				}
				PackageUtil.installApk(context, result);
			}
			
			public void onRequestError(String errMsg, boolean isNetworkError) {
				pop.dismiss();
				Alert.showShortToast(errMsg);
			}

			
			public void onProgress(int total, int current) {
				// Progress with a non-positive total is ignored, leaving the bar and labels
				// unchanged.
				if(total>0){
					progressBar.setMax(total);
					progressBar.setProgress(current);
					totalTxt.setText(String.valueOf(total));
					progressTxt.setText(String.valueOf(current));
				}
			}
		});
		
	}

	public void destroy(){
		// Only the wait indicator is cancelled; a running download keeps going.
		Alert.cancelWait();
	}
}
