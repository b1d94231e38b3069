/*
 * Contract for a scanning screen, so camera and decoding code can reach its viewfinder and
 * handler, report a decoded result with its bitmap, and finish the screen or start other
 * activities.
 */
package com.fenrerel.camera.interfaces;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.fenrerel.camera.view.ViewfinderView;
import com.google.zxing.Result;

public interface IScanActivity {
	public static final int SCAN_ACTION = 888;
	public ViewfinderView  getViewfinderView();
	public Handler  getHandler();
	public void  drawViewfinder();
	public void handleDecode(Result rawResult, Bitmap barcode);
	public void setResult(int resultCode, Intent data);
	public void finish();
	public void startActivity(Intent intent);
}
