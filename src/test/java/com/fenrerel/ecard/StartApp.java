/*
 * Walks the app as a launch would. It gets the launcher intent, builds each activity with
 * Robolectric, waits for that activity to start another, prints its views, and follows the next
 * intent, for at most ten screens. The server is started only when no base URL is given, and only
 * then is it stopped and its properties cleared. A screen that starts nothing but has a viewPager
 * is paged through and printed, and then its R.id.btn is clicked to move on.
 */
package com.fenrerel.ecard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrerel.dyecard.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ecard.server.EcardServer;

/**
 * The README's start command (not a test of the suite; run alone with -Dtest=StartApp): starts
 * the backend stand-in (unless ecard.base_url points elsewhere) with ecard.news_url at its news
 * pages, then the app as Android does:
 * the manifest's application, its launcher activity, and each screen it opens, printing each
 * screen's title and visible texts. On a guide it pages to the end and taps its button, as a
 * user would; it stops on a screen that opens nothing more (the home page, once its ads came).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * True only when startServer started the server itself, so stopServer leaves an externally
	 * given server and its settings alone.
	 */
	private static boolean ownServer;

	@BeforeClass
	public static void startServer() throws Exception {
		if (System.getProperty("ecard.base_url") == null) {
			// "ecard.port" picks a fixed port; without it, 0 lets the server take any free one.
			String base = EcardServer.start(Integer.getInteger("ecard.port", 0));
			System.setProperty("ecard.base_url", base);
			// The news pages sit beside the API, e.g. a base ending "api2/" becomes one ending
			// "app_news/news/".
			System.setProperty("ecard.news_url", base.replace("api2/", "app_news/news/"));
			ownServer = true;
		}
		System.out.println("server: " + System.getProperty("ecard.base_url"));
	}

	@AfterClass
	public static void stopServer() {
		if (ownServer) {
			EcardServer.stop();
			System.clearProperty("ecard.base_url");
			System.clearProperty("ecard.news_url");
		}
	}

	@Test
	public void run() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
		// The limit of ten screens stops screens that keep opening each other; a null next intent
		// ends the walk.
		for (int screens = 0; intent != null && screens < 10; screens++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			Intent next = null;
			// up to 3 s, in real time too, for the server's answers
			for (int tick = 0; tick < 30 && next == null; tick++) {
				// Sleeping gives server threads real time to answer, while idleFor advances the
				// looper clock by the same 100 ms so delayed posts run; 30 ticks make 3 s.
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				next = shadowOf(activity).getNextStartedActivity();
			}
			dump(activity);
			ViewPager guide = (ViewPager) activity.findViewById(R.id.viewPager);
			// Only a screen that started nothing and has a pager is treated as a guide.
			if (next == null && guide != null) {
				// Page 1 was already printed by dump, so paging starts at index 1 and prints each
				// page numbered from 2.
				for (int page = 1; page < guide.getAdapter().getCount(); page++) {
					guide.setCurrentItem(page, false);
					shadowOf(Looper.getMainLooper()).idle();
					System.out.println("  -- page " + (page + 1));
					print(guide, "  ");
				}
				// The button on the guide is pressed after the last page; its click may start the
				// next screen.
				View button = activity.findViewById(R.id.btn);
				System.out.println("  (tap " + ((TextView) button).getText() + ")");
				button.performClick();
				next = shadowOf(activity).getNextStartedActivity();
			}
			intent = next;
		}
	}

	private static void dump(Activity activity) {
		System.out.println();
		// Marks screens that finished themselves during setup or the wait.
		System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
		print(activity.getWindow().getDecorView(), "  ");
	}

	/** The visible texts and images under view, one a line. */
	private static void print(View view, String indent) {
		// Invisible or gone views are skipped together with all their children.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Clickable texts are wrapped in brackets so buttons stand out from plain labels.
			System.out.println(indent + (view.isClickable() ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
			// Images are summarised by size and the RGB of the top-left pixel with alpha masked
			// off, e.g. a 10x10 red bitmap prints "<image 10x10 #FF0000>".
			System.out.println(indent + String.format("<image %dx%d #%06X>", bitmap.getWidth(), bitmap.getHeight(),
					bitmap.getPixel(0, 0) & 0xFFFFFF));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			if (view instanceof ViewPager) {
				System.out.println(indent + "<pager: page " + (((ViewPager) view).getCurrentItem() + 1) + " of "
						+ ((ViewPager) view).getAdapter().getCount() + ">");
			}
			// A pager lays its pages side by side; the one showing is the child whose left edge
			// equals the pager's scrollX.
			for (int i = 0; i < group.getChildCount(); i++) {
				// of a pager, only the page in view
				if (!(view instanceof ViewPager) || group.getChildAt(i).getLeft() == view.getScrollX()) {
					print(group.getChildAt(i), indent);
				}
			}
		}
	}
}
