/*
 * Tests the launch flow: the splash waits about a second, ignores back meanwhile, then opens the
 * guide on the first launch and the home screen after the guide has been finished. A launch
 * carrying a push payload opens the screen the payload names, and an unknown name falls back to
 * the normal start without passing the payload on. The guide's last page either continues home or,
 * when opened with extras, just closes. launch is the shared helper that builds the splash, checks
 * the wait and returns the intent it started.
 */
package com.fenrerel.ecard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.fenrerel.dyecard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start: splash → guide on the first launch, home after it; a push launch; the guide's last
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Home is GatherPageActivity; it is compared by class name with the intents' components.
	 */
	private static final String HOME = GatherPageActivity.class.getName();

	/** Launches the splash with the intent, waits its second and returns what it opened. */
	private Intent launch(Intent intent) {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		// Back during the wait is consumed (returns true) and starts nothing, so the user can't
		// skip or leave the splash early.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNull(shadowOf(splash).getNextStartedActivity());
		// One second of looper time lets the splash's delayed switch run, after which it has
		// finished and started the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstLaunchShowsTheGuideThenHomeAndLaterLaunchesGoHome() {
		// A null intent stands for a normal launcher start with no push payload.
		Intent guide = launch(null);
		assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewPager);
		// The guide has four pages; the button checked below is on the last one, index 3.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		welcome.findViewById(R.id.btn).performClick();
		assertEquals(HOME, shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		// Once the guide has been completed, a plain launch goes straight home.
		assertEquals(HOME, launch(null).getComponent().getClassName());
	}

	@Test
	public void guideOpenedWithExtrasJustCloses() {
		// With a "from" extra the guide's button only finishes it and starts nothing.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
				new Intent().putExtra("from", "help")).setup().get();
		((ViewPager) welcome.findViewById(R.id.viewPager)).setCurrentItem(3);
		welcome.findViewById(R.id.btn).performClick();
		assertNull(shadowOf(welcome).getNextStartedActivity());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void pushLaunchOpensTheNamedScreenElseTheMainPage() {
		// The push payload is JSON in JPush's EXTRA_EXTRA; "activity" names the screen, and the
		// other fields, such as url, are passed on as extras.
		Intent news = launch(new Intent().putExtra(JPushInterface.EXTRA_EXTRA,
				"{\"activity\":\"WebViewActivity\",\"title\":\"通知\",\"url\":\"http://127.0.0.1/n\"}"));
		assertEquals(WebViewActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("http://127.0.0.1/n", news.getStringExtra("url"));

		// An unknown activity name falls back to the normal start, which in this fresh test is
		// still the guide, and the payload is not forwarded.
		Intent other = launch(new Intent().putExtra(JPushInterface.EXTRA_EXTRA, "{\"activity\":\"NoSuchActivity\"}"));
		assertEquals(WelcomeActivity.class.getName(), other.getComponent().getClassName());
		assertFalse(other.hasExtra(JPushInterface.EXTRA_EXTRA));
	}
}
