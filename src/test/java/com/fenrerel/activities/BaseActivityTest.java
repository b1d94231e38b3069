/*
 * Tests that a BaseActivity subclass marked @EventHandler and @Observer gets its title bar wired
 * up: onSetContent sets the title text, a @NotificationMethod is registered with Notifier, and a
 * click handler flagged checkLogin depends on the JsonTaskManager token. The single test runs in a
 * fixed order. A notification arrives; a click without a token starts the login screen for a
 * result instead of calling the handler; a click with a token calls it; the left button finishes
 * the screen; after destroy, notifications no longer reach it.
 */
package com.fenrerel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.TextView;

import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.auto.tools.Notifier;
import com.fenrerel.dyecard.R;
import com.fenrerel.models.http.JsonTaskManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@EventHandler
	@Observer
	public static class Screen extends BaseActivity {
		/**
		 * Every handler call is recorded in order, so one list string checks both which handlers
		 * ran and their sequence.
		 */
		final List<String> calls = new ArrayList<String>();

		@Override
		protected void onSetContent(Bundle savedInstanceState) {
			setContentView(R.layout.base_title_bar);
			setTitle("标题");
		}

		@EventHandler.EventHandlerId(id = R.id._title_right, checkLogin = true)
		public void onRight() {
			calls.add("right");
		}

		@NotificationMethod("t_note")
		public void onNote(String value) {
			calls.add("note " + value);
		}
	}

	@After
	public void tearDown() {
		// The token lives in a singleton, so clearing it keeps this test's login state from
		// reaching other tests.
		JsonTaskManager.getInstance().setToken(null);
	}

	@Test
	public void titleObserverAndLoginCheckedHandler() {
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		Screen screen = controller.get();
		assertEquals("标题", ((TextView) screen.findViewById(R.id._title_text)).getText().toString());

		Notifier.notifyObservers("t_note", "a");
		screen.findViewById(R.id._title_right).performClick();
		// With no token, the checkLogin handler does not run; the click starts the login activity
		// for a result with request code 3.
		ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.fenrerel.ecard.ui.activity.LoginActivity", login.intent.getComponent().getClassName());
		assertEquals(3, login.requestCode);
		// The note was delivered, but the gated click added nothing.
		assertEquals("[note a]", screen.calls.toString());

		JsonTaskManager.getInstance().setToken("tk");
		screen.findViewById(R.id._title_right).performClick();
		assertEquals("[note a, right]", screen.calls.toString());

		screen.findViewById(R.id._title_left).performClick();
		assertTrue(screen.isFinishing());
		controller.destroy();
		// After destroy, the notifier no longer delivers to this screen, so the list stays as it
		// was.
		Notifier.notifyObservers("t_note", "b");
		assertEquals("[note a, right]", screen.calls.toString());
	}
}
