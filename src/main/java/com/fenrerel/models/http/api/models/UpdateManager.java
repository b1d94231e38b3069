/*
 * Downloads the APK at the URL a version provider delivers, shows a cancelable progress dialog
 * while it downloads, and installs the file only when its signing certificates match the running
 * app's. Call setData before check, because check calls load on the provider that setData stored
 * and registered with. The provider answers through onReceive, which starts the download. Download
 * callbacks then drive the dialog: onProgress updates it, onRequestSuccess verifies and installs
 * or deletes the file, and onRequestError dismisses it and shows a toast. destroy stops the
 * download, closes the dialog and releases the provider and context.
 */
package com.fenrerel.models.http.api.models;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.fenrerel.interfaces.IDataProvider;
import com.fenrerel.interfaces.IDataProviderListener;
import com.fenrerel.interfaces.IDestroyable;
import com.fenrerel.interfaces.IDownloadListener;
import com.fenrerel.models.vos.VersionInfo;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.Http;
import com.fenrerel.utils.MD5Util;
import com.fenrerel.utils.PackageUtil;
import com.fenrerel.utils.SDCardUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateManager implements IDataProviderListener<VersionInfo> ,IDestroyable,IDownloadListener,DialogInterface.OnCancelListener,DialogInterface.OnDismissListener{
	
	private Context context;
	/**
	 * Set only by setData; check dereferences it, so it must be set first.
	 */
	IDataProvider<VersionInfo> dataProvider; 
	protected static final int INSTALL_APK = 1;
	protected static final int DOWNLOAD_AND_INSTALL = 2;
	File apkFile;
	String apkName;
	/**
	 * Handle returned by Http.download; destroying it stops the transfer, from onCancel or
	 * destroy.
	 */
	private IDestroyable download;
	/**
	 * Set to null in onDismiss, so the null checks below skip a dialog that is already gone.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	public void destroy() {
		// A running download is stopped and its dialog closed.
		if (download != null) {
			download.destroy();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Once context is null, hasSameSignatures returns false, so a download that finishes later
		// is not installed.
		context = null;
		apkFile = null;
		if (dataProvider instanceof IDestroyable) {
			((IDestroyable)dataProvider).destroy();
		}
		dataProvider = null;
	}
	public UpdateManager(Context context) {
		this.context = context;
	}
	
	public void setData(IDataProvider<VersionInfo> dataProvider){
		// The listener is registered before the provider is stored, so a later check gets its
		// result delivered to this object.
		dataProvider.setListener(this);
		this.dataProvider = dataProvider;
	}
	
	public void check(){
		dataProvider.load();
	}

	@Override
	public void onReceive(VersionInfo data) {
		String url = data.url;
		// The file name is the MD5 of the URL, so downloads of the same URL reuse the same path in
		// the "apk" directory.
		File destFile =new File(SDCardUtil.getSDCardDir(context, "apk"),MD5Util.md5Appkey(url)+".apk");
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("更新");
		progressDialog.show();
		// Being cancelable lets the back key fire onCancel, which stops the download.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(this);
		progressDialog.setOnDismissListener(this);
		download = Http.download(url, destFile, this);
	}

	@Override
	public void onError(String error , boolean networkError) {
		
	}
	@Override
	public void onRequestError(String errMsg, boolean isNetworkError) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		Alert.showShortToast(errMsg);
	}
	@Override
	public void onRequestSuccess(File result) {
		// Dismissing triggers onDismiss, which clears progressDialog.
		progressDialog.dismiss();
		// A mismatched or unreadable APK is deleted without a message and nothing is installed.
		if (!hasSameSignatures(result)) {
			result.delete();
			return;
		}
		PackageUtil.installApk(context, result);
	}

	public boolean hasSameSignatures(File apk) {
		if (context == null || apk == null || !apk.exists()) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Compared as sets, so order and duplicates do not matter: installed {A} equals
			// archive {A, A}, but {A} does not equal {A, B}.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	@Override
	public void onProgress(int total, int current) {
		// An unknown length reported as 0 leaves the dialog as it is; total 2048 and current 512
		// show 512 of 2048.
		if (total > 0 && progressDialog != null) {
			progressDialog.setMax(total);
			progressDialog.setProgress(current);
		}
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		download.destroy();
		download = null;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		progressDialog = null;
	}
	
}
