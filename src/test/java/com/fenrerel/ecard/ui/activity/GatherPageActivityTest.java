/*
 * Tests the home screen, built once per test through a controller that is kept so the NFC test can
 * deliver a new intent to the same activity. Ads load from the server into a view pager. Tiles and
 * buttons each start a fixed screen once a session token is set, while a gated tile without a
 * token starts login for a result. Pressing back twice within two seconds finishes the screen. An
 * ISO-DEP tag intent, read through NfcModelTest's card shadow, shows a popup whose buttons open
 * the read result, the card list and recharge. tearDown clears the token and the bus URL property,
 * which are process-wide.
 */
package com.fenrerel.ecard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.ecard.models.nfc.NfcModelTest;
import com.fenrerel.ecard.models.vos.HeadAdvVo;
import com.fenrerel.ecard.user.PersonalCenterActivity;
import com.fenrerel.ecard.zhongying.activities.ZYHomeActivity;
import com.fenrerel.models.http.JsonTaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ecard.server.EcardServer;

/**
 * The home page: the server's ads, its tiles and buttons, login on gated tiles, back twice to
 * exit, a card tag's popup.
 */
@RunWith(RobolectricTestRunner.class)
public class GatherPageActivityTest {

	/**
	 * Kept beside the activity because newIntent has to be called on the controller that built it.
	 */
	private ActivityController<GatherPageActivity> controller;
	private GatherPageActivity home;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// setup runs the activity through create, start and resume, so its ad request goes out
		// here; this is why the server starts first.
		controller = Robolectric.buildActivity(GatherPageActivity.class).setup();
		home = controller.get();
	}

	@After
	public void tearDown() {
		// The token lives on the JsonTaskManager singleton, so without clearing it the next test
		// would start logged in.
		JsonTaskManager.getInstance().setToken(null);
		System.clearProperty("ecard.bus_url");
		EcardServer.stop();
	}

	private String opened(int id) {
		home.findViewById(id).performClick();
		// getNextStartedActivity consumes the recorded intent, so each call returns only the
		// screen opened by this click.
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsTheServersAdsAndEachTileOpensItsScreen() throws Exception {
		final ViewPager ads = (ViewPager) home.findViewById(com.fenrerel.widget.R.id._adv_view_pager);
		TestServer.await(() -> ads.getAdapter().getCount() == 3);
		// Idling the main looper lets the pager create its pages before child 0 is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		ads.getChildAt(0).performClick();
		Intent adv = shadowOf(home).getNextStartedActivity();
		assertEquals(HeadAdvActivity.class.getName(), adv.getComponent().getClassName());
		// The clicked ad travels in the "data" extra; id 1 is the first of the server's three ads.
		assertEquals(1, ((HeadAdvVo) adv.getSerializableExtra("data")).id);

		View tile = home.findViewById(R.id.pane_question);
		// The tile is laid out with a non-zero width and a height equal to it, so it is square.
		assertTrue(tile.getWidth() > 0);
		assertEquals(tile.getWidth(), tile.getHeight());

		// With a server-issued session token set, gated tiles open their screens directly instead
		// of asking for login.
		JsonTaskManager.getInstance().setToken(EcardServer.openSession("13800138000"));
		assertEquals(RechargeActivity.class.getName(), opened(R.id.main_recharge));
		assertEquals(MyECardActivity.class.getName(), opened(R.id.main_query));
		assertEquals(QuestionItemActivity.class.getName(), opened(R.id.pane_question));
		assertEquals(OutletsActivity.class.getName(), opened(R.id.pane_store_query));
		assertEquals(GoodCardActivity.class.getName(), opened(R.id.pane_exam_query));
		assertEquals(BusinessMainActivity.class.getName(), opened(R.id.btn_store_query));
		assertEquals(ZYHomeActivity.class.getName(), opened(R.id.btn_ent));
		assertEquals(StudentBusinessActivity.class.getName(), opened(R.id.btn_student));
		assertEquals(PersonalCenterActivity.class.getName(), opened(R.id.head_view));

		// The bus button reads its address from this property and passes it unchanged to
		// WebViewActivity as the "url" extra.
		System.setProperty("ecard.bus_url", TestServer.site + "bus");
		home.findViewById(R.id.main_bus).performClick();
		Intent bus = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), bus.getComponent().getClassName());
		assertEquals(TestServer.site + "bus", bus.getStringExtra("url"));
	}

	@Test
	public void gatedTileAsksALoggedOutUserToLogIn() {
		home.findViewById(R.id.main_recharge).performClick();
		// With no token set, the gated tile starts login for a result, using JsonTaskManager's
		// login activity name and REQUEST_LOGIN as the request code.
		ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(JsonTaskManager.LOGIN_ACTIVITY, login.intent.getComponent().getClassName());
		assertEquals(JsonTaskManager.REQUEST_LOGIN, login.requestCode);
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		home.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Advancing 2.1 s puts the next press outside the two-second window, so it counts as a
		// first press again and doesn't finish. The press after it is inside the window and does.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		home.onBackPressed();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	@Config(shadows = NfcModelTest.CardIsoDep.class)
	public void aCardTagShowsThePopup() {
		// A mock tag with a 4-byte id and only ISO_DEP technology. The card number and balance it
		// yields come from the CardIsoDep shadow configured above.
		Tag tag = Tag.createMockTag(new byte[] { 1, 2, 3, 4 }, new int[] { TagTechnology.ISO_DEP }, new Bundle[] { new Bundle() }, 0);
		controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
		// The read finishes on the main looper, so it is idled before the latest dialog is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("3102000012345678", ((TextView) popup.findViewById(R.id.card_number)).getText().toString());
		assertEquals("12.50", ((TextView) popup.findViewById(R.id.id_left)).getText().toString());
		popup.findViewById(R.id.nfc_query).performClick();
		assertEquals(NfcResultActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		popup.findViewById(R.id.main_my_ecard).performClick();
		assertEquals(MyECardActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The popup's three buttons each start a screen from the home activity, so each intent is
		// read right after its click.
		popup.findViewById(R.id.main_recharge).performClick();
		assertEquals(RechargeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
