/*
 * Tests the student card business screen against the test server, logged in as a seeded account:
 * an ID number typed on the first tab is checked locally, then looked up, and the order status the
 * server holds for it decides what follows. query types the ID, clicks _id_ok and waits for a new
 * result dialog or a started screen; okOpens then confirms a dialog and returns the screen it
 * started. Each test starts the server and logs in first and stops the server afterwards.
 */
package com.fenrerel.ecard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.ecard.student.activity.StuProductActivity;
import com.fenrerel.ecard.student.activity.StudentInfoActivity;
import com.fenrerel.widget.TabPaneView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ecard.server.EcardServer;

@RunWith(RobolectricTestRunner.class)
public class StudentBusinessActivityTest {
	private StudentBusinessActivity activity;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		TestServer.login("13800138000");
		// The screen is built only after login, so it starts in the logged-in state.
		activity = Robolectric.buildActivity(StudentBusinessActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		EcardServer.stop();
	}

	/** Queries the ID card on the first tab; the dialog that shows then, if any. */
	private Dialog query(String idcard) throws Exception {
		// The ID field and the query button live on the first page of the TabPaneView.
		View page = ((TabPaneView) activity.findViewById(R.id._tab_pane_view)).getAdapter().getView(0);
		((TextView) page.findViewById(R.id.idcard)).setText(idcard);
		// The dialog showing before the click is kept so the wait can tell a new dialog from an
		// old one.
		final Dialog before = ShadowDialog.getLatestDialog();
		page.findViewById(R.id._id_ok).performClick();
		// && binds tighter than ||, so this waits for a new, showing dialog that is not a progress
		// dialog, or for any started screen when no dialog appears.
		TestServer.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(com.fenrerel.widget.R.id._progress_text) == null
				|| shadowOf(activity).peekNextStartedActivity() != null);
		// null means no new dialog appeared, which is the case where a screen was started
		// directly.
		return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
	}

	private String okOpens(Dialog dialog) {
		dialog.findViewById(R.id._id_ok).performClick();
		// A dialog's OK button leads to another screen, and its class name tells which one.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void idCardIsCheckedBeforeTheQuery() throws Exception {
		// All three are rejected by the local rule; the first has 16 digits and the third 17, and
		// the second has 18 but still fails.
		for (String bad : new String[] { "3502032006020200", "350203200602020023", "35020319990230001" }) {
			Dialog dialog = query(bad);
			assertEquals("身份证不符合规则", TestServer.message());
			dialog.dismiss();
		}
		// Rejected IDs never reach the server, so no student order is recorded.
		assertEquals(0, EcardServer.state().getJSONArray("student_orders").length());
	}

	@Test
	public void eachStatusIsRouted() throws Exception {
		// Each ID has its own seeded order, one per status: pending review, paid, completed,
		// awaiting products, refused and one more that also leads to the info form.
		query("350203200602020022");
		assertEquals("您已提交，资料审核中，请耐心等待。", TestServer.message());
		query("350203200905050050");
		assertEquals("已经付款,请等待发货", TestServer.message());
		query("350203201006060065");
		assertEquals("本订单已经完成,请等待收货", TestServer.message());
		assertEquals(StuProductActivity.class.getName(), okOpens(query("350203200703030035")));
		Dialog refused = query("350203200804040048");
		// A refused order shows its reason in the dialog's text view before OK reopens the info
		// form.
		assertEquals("注：学生证照片不清晰", ((TextView) refused.findViewById(R.id.text)).getText().toString());
		assertEquals(StudentInfoActivity.class.getName(), okOpens(refused));
		assertEquals(StudentInfoActivity.class.getName(), okOpens(query("350203201107070078")));
		// no application yet: the form opens at once
		query("35020320050101001X");
		Intent form = shadowOf(activity).getNextStartedActivity();
		assertEquals(StudentInfoActivity.class.getName(), form.getComponent().getClassName());
	}
}
