/*
 * Exercises binding, viewing and unbinding a card, select mode, and QR scanning against
 * TestServer, logged in as USER before each test. Bound cards live in the "ecards" array of the
 * server's first account, which boundCards reads. The list, its detail and the bind screen are
 * separate builds, each made from the intent the previous click recorded. Select mode reports the
 * chosen card through Notifier to any registered object with a NotificationMethod for
 * SELECT_ECARD, here Picker, and then closes.
 */
package com.fenrerel.ecard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.tools.Notifier;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.ecard.models.vos.ECardInfo;
import com.fenrerel.models.http.JsonTaskManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import ecard.server.EcardServer;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My e-cards against the backend stand-in, logged in as its seeded account.
 */
@RunWith(RobolectricTestRunner.class)
public class MyECardActivityTest {

	static final String USER = "13800138000";

	/**
	 * Registered only around the select click and unregistered right after, so it receives that
	 * one notification and doesn't stay in Notifier.
	 */
	public static class Picker {
		ECardInfo picked;

		@NotificationMethod(MyECardActivity.SELECT_ECARD)
		public void onSelectECard(ECardInfo info) {
			picked = info;
		}
	}

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// Logged in before any screen is built, so the first list request already carries the
		// session.
		TestServer.login(USER);
	}

	@After
	public void tearDown() {
		// The token is process-wide on JsonTaskManager, so it is cleared for the next test.
		JsonTaskManager.getInstance().setToken(null);
		EcardServer.stop();
	}

	static JSONArray boundCards() throws Exception {
		JSONObject account = EcardServer.state().getJSONArray("accounts").getJSONObject(0);
		// The account has no "ecards" key until a card is bound, so an empty array is returned and
		// a length of 0 holds either way.
		return account.has("ecards") ? account.getJSONArray("ecards") : new JSONArray();
	}

	@Test
	public void bindShowsTheCardWhoseDetailHasItsBalanceAndUnbinds() throws Exception {
		MyECardActivity list = Robolectric.buildActivity(MyECardActivity.class).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id._wrapped_list_view);
		list.findViewById(R.id.bind_ecard).performClick();
		BindECardActivity bind = Robolectric.buildActivity(BindECardActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();

		bind.findViewById(R.id.btn_bind_ecard).performClick();
		// Clicking with an empty card field produces the input_ecard prompt and sends no bind
		// request.
		assertEquals(bind.getString(R.string.input_ecard), TestServer.message());

		((EditText) bind.findViewById(R.id.txt_bind_ecard)).setText("3102000012345678");
		((EditText) bind.findViewById(R.id.txt_ecard_remark)).setText("公交卡");
		bind.findViewById(R.id.btn_bind_ecard).performClick();
		TestServer.await(bind::isFinishing);
		// The list activity is still alive after the bind screen closes, and its adapter refreshes
		// to the one bound card.
		TestServer.await(() -> rows.getAdapter().getCount() == 1);
		TextView id = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.my_ecard_id);
		assertEquals("3102000012345678", id.getText().toString());

		shadowOf(rows).performItemClick(0);
		// The detail screen is MyECardActivity again, built from the intent the row click
		// recorded, so one class serves both list and detail.
		final MyECardActivity detail = Robolectric.buildActivity(MyECardActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		final TextView balance = (TextView) detail.findViewById(R.id.ecard_card_left);
		// The balance arrives asynchronously, so the wait is on non-empty text before the exact
		// value is compared.
		TestServer.await(() -> balance.getText().length() > 0);
		assertEquals("余额：12.50元", balance.getText().toString());
		detail.findViewById(R.id.ecard_unbind).performClick();
		TestServer.await(detail::isFinishing);
		TestServer.await(() -> rows.getAdapter().getCount() == 0);
		// Unbinding closes the detail, empties the list and removes the card from the server's
		// account.
		assertEquals(0, boundCards().length());
	}

	@Test
	public void selectModeNotifiesTheChosenCardAndCloses() throws Exception {
		// Two cards are seeded directly on the server so select mode has two rows without going
		// through the bind screen.
		EcardServer.state().getJSONArray("accounts").getJSONObject(0).put("ecards", new JSONArray()
				.put(new JSONObject().put("id", "3102000012345678").put("remark", "a"))
				.put(new JSONObject().put("id", "3102000087654321").put("remark", "b")));
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// A plain Activity serves as the caller, and select mode is read from the intent
		// selectECart started from it.
		MyECardActivity.selectECart(caller);
		MyECardActivity select = Robolectric.buildActivity(MyECardActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
		final ListView rows = (ListView) select.findViewById(R.id._wrapped_list_view);
		TestServer.await(() -> rows.getAdapter().getCount() == 2);

		Picker picker = new Picker();
		Notifier.register(picker);
		// Row 1 is the second seeded card. The notification is delivered during the click, so
		// unregistering right after loses nothing.
		shadowOf(rows).performItemClick(1);
		Notifier.unregister(picker);
		assertEquals("3102000087654321", picker.picked.id);
		assertTrue(select.isFinishing());
	}

	@Test
	public void scannedQrCodeBindsItsCardNumber() throws Exception {
		MyECardScanActivity scan = Robolectric.buildActivity(MyECardScanActivity.class).setup().get();
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Sized as a YUV 4:2:0 preview frame: width*height luma bytes plus half as many chroma
		// bytes. At 640×480 that is 307200 + 153600 = 460800. All 255 makes a white picture with
		// no code, so the screen must stay open.
		byte[] blank = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(blank, (byte) 255);
		scan.onPreviewFrame(blank, camera);
		assertFalse(scan.isFinishing());

		// The code is encoded at the preview size so each matrix cell maps to one pixel.
		BitMatrix qr = new QRCodeWriter().encode("3102000087654321", BarcodeFormat.QR_CODE, size.width, size.height);
		byte[] frame = blank.clone();
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Only the luma plane at y*width+x is written, with dark modules as 0 and light as
				// 255; the chroma bytes keep the blank values.
				frame[y * size.width + x] = qr.get(x, y) ? 0 : (byte) 255;
			}
		}
		scan.onPreviewFrame(frame, camera);
		// Decoding the number binds it on the server and closes the scanner, so the bound card is
		// checked after the wait.
		TestServer.await(scan::isFinishing);
		assertEquals("3102000087654321", boundCards().getJSONObject(0).getString("id"));
	}
}
