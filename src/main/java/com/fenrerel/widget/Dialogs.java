/*
 * Keeps the popup Dialog in a static field, so each addPopup first dismisses the previous one. The
 * caller's view is detached from any old parent, then sized, placed by gravity and shown in a
 * dialog that closes on an outside touch.
 */
package com.fenrerel.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * One popup at a time holding a caller's view, placed by position: 1 top, 2 bottom, else centre.
 */
public class Dialogs {
	private static Dialog popup;

	public static void addPopup(Context context, View view, int position, int width, int height) {
		hide();
		// A view that still has a parent cannot be set as a dialog's content.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		Dialog dialog = new Dialog(context, R.style._dialog_popup);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setLayout(width, height);
		window.setGravity(position == 1 ? Gravity.TOP : position == 2 ? Gravity.BOTTOM : Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(true);
		popup = dialog;
		dialog.show();
	}

	public static void hide() {
		if (popup != null) {
			Dialog dialog = popup;
			// Cleared before dismiss, so a dismiss listener that calls hide again finds nothing to
			// dismiss.
			popup = null;
			dialog.dismiss();
		}
	}

	public static void setDismissListener(DialogInterface.OnDismissListener listener) {
		if (popup != null) {
			popup.setOnDismissListener(listener);
		}
	}
}
