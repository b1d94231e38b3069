/*
 * Builds ZYHomeActivity against TestServer. The first test waits for each store tab's image and
 * checks the address label and pager height. The second destroys the screen while an image request
 * is in flight and drains the main looper, passing if nothing throws. The third checks the login
 * redirect of the free-movie button and the share text from the student intro screen it opens.
 */
package com.fenrerel.ecard.zhongying.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.utils.ViewUtil;
import com.fenrerel.widget.TabPaneView;

import ecard.server.EcardServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The movie home page against the backend stand-in: the store tabs with today's images, the
 * ticket buttons behind login, the student intro's share.
 */
@RunWith(RobolectricTestRunner.class)
public class ZYHomeActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@After
	public void tearDown() {
		EcardServer.stop();
	}

	@Test
	public void storeTabsLoadTheirImagesAndSizeThePager() throws Exception {
		// A plain Activity feeds ViewUtil.initParam first, so ViewUtil.screenWidth is set before
		// the pager height compared at 379.
		ViewUtil.initParam(Robolectric.buildActivity(Activity.class).get());
		ZYHomeActivity home = Robolectric.buildActivity(ZYHomeActivity.class).setup().get();
		TabPaneView tabs = (TabPaneView) home.findViewById(R.id._tab_pane_view);
		// The adapter's view 0 is the first store's image; it gets a drawable only when its
		// request is answered.
		final ImageView caitang = (ImageView) tabs.getAdapter().getView(0);
		TestServer.await(() -> caitang.getDrawable() != null);
		TextView address = (TextView) home.findViewById(R.id.id_address);
		assertEquals("蔡塘店", address.getText().toString());
		// The pager is half the screen width high, for example 240 for a 480-wide screen.
		assertEquals(ViewUtil.screenWidth / 2, tabs.getViewPager().getLayoutParams().height);

		((ViewGroup) home.findViewById(R.id._tab_pane_header)).getChildAt(2).performClick();
		final ImageView tongan = (ImageView) tabs.getAdapter().getView(2);
		TestServer.await(() -> tongan.getDrawable() != null);
		assertEquals("同安店", address.getText().toString());
		// The decoded bitmap keeps the 240-pixel width of the image the server sent.
		assertEquals(240, ((BitmapDrawable) tongan.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void aStoreImageArrivingAfterTheScreenClosedIsDropped() throws Exception {
		ActivityController<ZYHomeActivity> home = Robolectric.buildActivity(ZYHomeActivity.class).setup();
		TextView address = (TextView) home.get().findViewById(R.id.id_address);
		// Waits for the first store so that the image request from the tap below is the one still
		// pending at destroy.
		TestServer.await(() -> "蔡塘店".equals(address.getText().toString()));
		// the next store's image is asked for, and the screen closes before it arrives
		((ViewGroup) home.get().findViewById(R.id._tab_pane_header)).getChildAt(1).performClick();
		// The lifecycle is run down in its normal order before the late answer arrives.
		home.pause().stop().destroy();
		// About half a second of sleeping and draining the main looper gives the late answer time
		// to reach its callback; the test passes as long as that callback does not fail on the
		// destroyed screen.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void ticketsAskForLoginAndTheStudentIntroShares() throws Exception {
		ZYHomeActivity home = Robolectric.buildActivity(ZYHomeActivity.class).setup().get();
		// No login happens in this class, so the free-movie button leads to LoginActivity.
		home.findViewById(R.id.btn_free_movie).performClick();
		assertEquals("com.fenrerel.ecard.ui.activity.LoginActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.btn_student).performClick();
		// The intent home started is passed on, so the intro screen gets whatever extras home put
		// in it.
		ZYForStudentIntroActivity intro = Robolectric.buildActivity(ZYForStudentIntroActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		intro.findViewById(R.id._id_share).performClick();
		Intent chooser = shadowOf(intro).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share is a chooser wrapping an ACTION_SEND intent, so the text is read from the
		// inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("在e通卡APP抢免费电影票！你也来试试？\n", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
