/*
 * Opens Alert.confirm twice in a Robolectric activity and checks that the message view shows the
 * given text. It clicks OK on the first dialog and cancel on the second. Each click must dismiss
 * its dialog and pass the button's view id to the DialogListener, in that order.
 */
package com.fenrerel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.fenrerel.interfaces.DialogListener;
import com.fenrerel.widget.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {

	@Test
	public void confirmButtonsReachTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> pressed = new ArrayList<Integer>();
		DialogListener listener = new DialogListener() {
			@Override
			public void onDialogButton(int id) {
				pressed.add(id);
			}
		};
		for (int button : new int[] { R.id._id_ok, R.id._id_cancel }) {
			Alert.confirm(activity, "温馨提示", "确定要删除吗?", listener);
			// Robolectric's ShadowDialog gives the most recently shown dialog, so each pass checks
			// the one it just opened.
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("确定要删除吗?", ((TextView) dialog.findViewById(R.id.cus_dialog_message)).getText().toString());
			dialog.findViewById(button).performClick();
			assertFalse(dialog.isShowing());
		}
		// The ids are compared through List.toString, so their order matters as well as their
		// values.
		assertEquals("[" + R.id._id_ok + ", " + R.id._id_cancel + "]", pressed.toString());
	}
}
