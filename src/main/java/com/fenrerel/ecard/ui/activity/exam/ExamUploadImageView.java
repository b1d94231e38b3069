/*
 * On click, the view starts an album or camera request from the hosting Activity, under a request
 * code that encodes its own id and the method. The host must pass each result to parseResult.
 * parseResult ignores codes that aren't this view's, decodes the image and hands it to setBitmap.
 * setBitmap scales anything larger than MAX_SIZE on its longer side and keeps the result as the
 * single bitmap that the display, hasImage and getBase64 all use. setBase64 takes the reverse path
 * for a saved photo.
 */
package com.fenrerel.ecard.ui.activity.exam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.fenrerel.utils.Alert;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A photo for an upload form (ID card, student card...): a tap picks it from the album or takes it
 * with the camera, as setMethod says; the screen hands each activity result to parseResult. The
 * photo comes and goes as Base64 JPEG text.
 */
public class ExamUploadImageView extends ImageView implements View.OnClickListener {

	/** Methods: 1 the album, 2 the camera, 3 either (the user chooses). */
	public static final int METHOD_ALBUM = 1;
	public static final int METHOD_CAPTURE = 2;
	/**
	 * Longest side, in pixels, that a kept photo may have.
	 */
	private static final int MAX_SIZE = 1024;

	private int method = METHOD_ALBUM;
	private Bitmap bitmap;

	public ExamUploadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		setOnClickListener(this);
	}

	public void setMethod(int method) {
		this.method = method;
	}

	/** Each view asks under its own request code, so several can share a screen. */
	private int requestCode(int method) {
		// The id's low 15 bits are shifted up one place and the low bit marks the camera, so the
		// code fits in 16 bits. An id whose low bits are 18 asks the album under 36 and the camera
		// under 37. Codes stay distinct only while the views' ids differ in those 15 bits.
		return (getId() & 0x7fff) << 1 | (method == METHOD_CAPTURE ? 1 : 0);
	}

	@Override
	public void onClick(View v) {
		// METHOD_ALBUM | METHOD_CAPTURE is 3, the value that lets the user choose.
		if (method == (METHOD_ALBUM | METHOD_CAPTURE)) {
			Alert.select(getContext(), "选择图片", new String[] { "从相册选择", "拍照" }, -1, new Alert.IOnSelect<String>() {
				@Override
				public void onSelectData(int index, String data) {
					// Index 0 is the album entry; any other index means the camera.
					pick(index == 0 ? METHOD_ALBUM : METHOD_CAPTURE);
				}
			});
		} else {
			pick(method);
		}
	}

	private void pick(int how) {
		Intent intent;
		if (how == METHOD_CAPTURE) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		}
		((Activity) getContext()).startActivityForResult(intent, requestCode(how));
	}

	/**
	 * Takes the picked image when the result is this view's own request.
	 */
	public void parseResult(int requestCode, Intent data) {
		// A null intent, as on a cancelled pick, is ignored just like a foreign request code.
		if (data == null || (requestCode != requestCode(METHOD_ALBUM) && requestCode != requestCode(METHOD_CAPTURE))) {
			return;
		}
		Bitmap picked = null;
		try {
			if (requestCode == requestCode(METHOD_CAPTURE)) {
				// Without an output Uri, the camera app returns only a small bitmap in the "data"
				// extra.
				picked = (Bitmap) data.getExtras().get("data");
			} else {
				InputStream in = getContext().getContentResolver().openInputStream(data.getData());
				try {
					picked = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			// Any failure, such as an unreadable Uri or missing extras, leaves picked null and
			// ends in the toast below.
			e.printStackTrace();
		}
		if (picked == null) {
			Alert.showShortToast("无法读取图片");
		} else {
			setBitmap(picked);
		}
	}

	private void setBitmap(Bitmap picked) {
		// Scale is capped at 1 so small images are never enlarged. 4000 × 3000 gives 1024 / 4000 =
		// 0.256 and becomes 1024 × 768, while 800 × 600 gives 1.28, which is capped to 1, so that
		// image is kept as is.
		float scale = Math.min(1f, (float) MAX_SIZE / Math.max(picked.getWidth(), picked.getHeight()));
		bitmap = scale < 1f ? Bitmap.createScaledBitmap(picked, (int) (picked.getWidth() * scale),
				(int) (picked.getHeight() * scale), true) : picked;
		setImageBitmap(bitmap);
	}

	/** Shows a photo kept as Base64 text. */
	public void setBase64(String base64) {
		// Base64.decode throws IllegalArgumentException on malformed text. Bytes that aren't an
		// image decode to null and leave the current photo in place.
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (decoded != null) {
			setBitmap(decoded);
		}
	}

	public boolean hasImage() {
		return bitmap != null;
	}

	/**
	 * The photo as Base64 JPEG text, or null when there is none or it can't be encoded. Slow: call
	 * it off the main thread.
	 */
	public String getBase64() {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 80; NO_WRAP keeps the text on one line without line breaks.
		if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
			return null;
		}
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
