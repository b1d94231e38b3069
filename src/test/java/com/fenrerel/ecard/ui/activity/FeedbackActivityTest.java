/*
 * Checks the feedback screen against TestServer. Whitespace-only text is refused with a toast,
 * nothing is sent and the screen stays open. Real text plus a contact is posted, stored in the
 * server's "feedback" array as content and contact, and the screen closes.
 */
package com.fenrerel.ecard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ecard.server.EcardServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@After
	public void tearDown() {
		EcardServer.stop();
	}

	@Test
	public void emptyFeedbackIsRefusedAndTextIsSent() throws Exception {
		final Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((TextView) activity.findViewById(R.id.feedback_content)).setText("  ");
		// Two spaces are treated as empty input, so this click must only show the prompt toast.
		activity.findViewById(R.id._id_ok).performClick();
		assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
		// An empty "feedback" array on the server proves the refused click sent no request.
		assertEquals(0, EcardServer.state().getJSONArray("feedback").length());
		assertFalse(activity.isFinishing());

		((TextView) activity.findViewById(R.id.feedback_content)).setText("希望增加余额提醒");
		((TextView) activity.findViewById(R.id.feedback_by)).setText("13800138000");
		activity.findViewById(R.id._id_ok).performClick();
		// The screen closes asynchronously after the post is answered, so the toast and the stored
		// entry are checked only once isFinishing turns true.
		TestServer.await(activity::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals("希望增加余额提醒", EcardServer.state().getJSONArray("feedback").getJSONObject(0).getString("content"));
		assertEquals("13800138000", EcardServer.state().getJSONArray("feedback").getJSONObject(0).getString("contact"));
	}
}
