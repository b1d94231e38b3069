/*
 * Opens the camera while the screen is resumed, shows its preview on the layout's surface and runs
 * the QR reader over every preview frame. The first frame that decodes sets decoded, which stops
 * further decoding, and its text goes to MyECardModel.bindECard. The model's BIND notification
 * then finishes the screen. Its error notification shows the message and clears decoded, so the
 * next frames are read again. The camera is opened in onResume and released in onPause, and
 * surfaceCreated attaches the preview display only when a camera is open at that moment.
 */
package com.fenrerel.ecard.ui.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.camera.interfaces.IScanActivity;
import com.fenrerel.camera.view.ViewfinderView;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.MyECardModel;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.Alert;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scans a card's QR code with the camera and binds the card whose number it holds. Each preview
 * frame is decoded until one holds a code.
 */
@Observer
public class MyECardScanActivity extends BaseActivity implements IScanActivity, Camera.PreviewCallback,
		SurfaceHolder.Callback {

	/**
	 * Main-looper handler handed out through getHandler to IScanActivity callers.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final QRCodeReader reader = new QRCodeReader();
	private ViewfinderView viewfinderView;
	private Camera camera;
	/**
	 * True from a successful decode until a bind error; while it is set, onPreviewFrame skips
	 * frames, so one code is bound once.
	 */
	private boolean decoded;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.scan_layout);
		setTitle("扫描二维码");
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws RuntimeException when the camera is missing or in use; camera is
			// then left null, so onPause and surfaceCreated skip it.
			camera = Camera.open();
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (RuntimeException e) {
			camera = null;
			Alert.showShortToast("无法打开相机");
		}
		drawViewfinder();
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before release so no frame reaches onPreviewFrame through a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (Exception e) {
				Alert.showShortToast("无法打开相机");
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoded) {
			return;
		}
		// The luminance source reads the first width × height bytes of the frame as the Y plane,
		// which the default NV21 preview format puts first. The crop is the whole frame,
		// unflipped.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Set before handleDecode so frames arriving while the bind request runs are skipped.
			decoded = true;
			handleDecode(result, null);
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// The reader is reset after every attempt, hit or miss, so no state from one frame
			// carries into the next.
			reader.reset();
		}
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * The code's text is the card number: the card is bound at once.
	 */
	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
		// Surrounding whitespace is trimmed from the code text; the second argument is passed
		// empty.
		ModelHelper.getModel(MyECardModel.class).bindECard(rawResult.getText().trim(), "");
	}

	@NotificationMethod(MyECardModel.BIND)
	public void onBindSuccess() {
		finish();
	}

	@NotificationMethod(MyECardModel.BIND + "_error")
	public void onBindError(String msg) {
		Alert.showShortToast(msg);
		// Scanning resumes: the next preview frame is decoded again.
		decoded = false;
	}
}
