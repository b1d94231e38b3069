/*
 * Resizes an image file and reports the saved copy back to an activity as if another screen had
 * returned it. The image is decoded, scaled or center-cropped, and written as PNG, and then a call
 * to the activity's onActivityResult is posted to the main thread. The caller can therefore handle
 * this path with its usual result code.
 */
package com.fenrerel.imageeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class EditorUtil {

	/**
	 * Scales the image at path to width x height (cropping the overflow to keep its proportions
	 * when crop is set), saves it as PNG to outPath (null: next to the source, "_edit.png") and
	 * returns its path to the activity as the "data" extra of a RESULT_OK under requestCode. A
	 * size of 0 keeps the image's own.
	 */
	public static void editImage(final Activity activity, String path, final int requestCode, int width, int height,
			String outPath, boolean crop) {
		Bitmap source = BitmapFactory.decodeFile(path);
		if (source == null) {
			// An unreadable or non-image path makes decodeFile return null. The method then
			// returns quietly, and no result is ever delivered.
			return;
		}
		int w = width > 0 ? width : source.getWidth();
		int h = height > 0 ? height : source.getHeight();
		Bitmap result;
		if (crop) {
			// The larger ratio makes the scaled source cover the whole target. For example, a
			// 1000x500 source going to 200x200 gives scale max(0.2, 0.4) = 0.4, so the crop is
			// 500x500 at x offset 250, which is then scaled to 200x200.
			float scale = Math.max((float) w / source.getWidth(), (float) h / source.getHeight());
			int cw = Math.min(source.getWidth(), Math.round(w / scale));
			int ch = Math.min(source.getHeight(), Math.round(h / scale));
			Bitmap part = Bitmap.createBitmap(source, (source.getWidth() - cw) / 2, (source.getHeight() - ch) / 2, cw, ch);
			result = Bitmap.createScaledBitmap(part, w, h, true);
		} else {
			result = Bitmap.createScaledBitmap(source, w, h, true);
		}
		// The regex replaces a trailing extension, or appends when there is none; for example,
		// /a/b.jpg becomes /a/b_edit.png.
		String dest = outPath != null ? outPath : path.replaceFirst("(\\.\\w+)?$", "_edit.png");
		try {
			FileOutputStream out = new FileOutputStream(dest);
			try {
				result.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		final Intent data = new Intent().putExtra("data", dest);
		// Delivered after this call returns, as a screen's result would be.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					method.setAccessible(true);
					// invoke dispatches virtually, so the activity's own onActivityResult override
					// is the one that runs.
					method.invoke(activity, requestCode, Activity.RESULT_OK, data);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
