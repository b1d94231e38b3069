/*
 * Expected call order: setListenr, then selectImage with the destination file, then forward the
 * host activity's onActivityResult here. The destination is kept between the popup and the result,
 * so one instance serves one selection at a time. The album path copies the picked content's
 * bytes; the camera path writes the bitmap returned in the extras as PNG.
 */
package com.fenrerel.models;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.fenrerel.dyecard.R;
import com.fenrerel.widget.Dialogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an image from the album or take one with the camera; the image is written to
 * the given file and the listener told.
 */
public class SelectImage implements View.OnClickListener {

	public interface ISelectImageListener {
		void onSelectImage(File file);
	}

	/**
	 * The host must not reuse these request codes for its own requests, because onActivityResult
	 * claims both.
	 */
	public static final int REQUEST_ALBUM = 0x5e1;
	public static final int REQUEST_CAPTURE = 0x5e2;

	private final Activity activity;
	private ISelectImageListener listener;
	/**
	 * Set by selectImage and read when the result arrives, so it must still be set at that point.
	 */
	private File file;

	public SelectImage(Activity activity) {
		this.activity = activity;
	}

	public void setListenr(ISelectImageListener listener) {
		this.listener = listener;
	}

	/**
	 * Offers the album and the camera in a popup at the bottom.
	 */
	public void selectImage(File file) {
		this.file = file;
		View view = activity.getLayoutInflater().inflate(R.layout.popup_select_image, null);
		view.findViewById(R.id._select_from_album).setOnClickListener(this);
		view.findViewById(R.id._select_from_capture).setOnClickListener(this);
		view.findViewById(R.id._id_cancel).setOnClickListener(this);
		Dialogs.addPopup(activity, view, 2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		// Every button closes the popup; cancel does nothing more.
		Dialogs.hide();
		if (v.getId() == R.id._select_from_album) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			activity.startActivityForResult(intent, REQUEST_ALBUM);
		} else if (v.getId() == R.id._select_from_capture) {
			activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
		}
	}

	/**
	 * Takes the result of the album or the camera.
	 *
	 * @return whether the result was one of this object's requests
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAPTURE) {
			return false;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			// A cancelled or empty pick still counts as handled, so the host does not treat it as
			// its own request. The listener is not called.
			return true;
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				if (requestCode == REQUEST_ALBUM) {
					InputStream in = activity.getContentResolver().openInputStream(data.getData());
					byte[] buffer = new byte[8192];
					// Copies in 8 KB chunks until read reports the end of the stream.
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					in.close();
				} else {
					((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// Any failure, such as an unreadable uri or a missing extra, ends here. The request is
			// still claimed, but the listener never hears of it.
			return true;
		}
		if (listener != null) {
			listener.onSelectImage(file);
		}
		return true;
	}
}
