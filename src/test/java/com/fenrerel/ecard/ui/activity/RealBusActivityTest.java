/*
 * Opens the real-time bus screen for one route, start and end stop through RealBusActivity.start,
 * and checks its stop rows and bus counts against TestServer. It also checks the refresh button
 * and the "only my bus" filter, which is persisted in LocalData under show_my_bus. open is called
 * again after the first activity is torn down, so controller always refers to the latest one.
 * buses adds up the counts shown in each row's visible arrive and come fields.
 */
package com.fenrerel.ecard.ui.activity;

import static com.fenrerel.ecard.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.models.LocalData;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ecard.server.EcardServer;

/**
 * 1路 from 湖滨站 to 中山站 against the backend stand-in: its stops with bus counts, refresh, and
 * "only my bus" kept for the next opening.
 */
@RunWith(RobolectricTestRunner.class)
public class RealBusActivityTest {

	ActivityController<RealBusActivity> controller;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@After
	public void tearDown() {
		EcardServer.stop();
	}

	RealBusActivity open() throws Exception {
		// Starting from the application context is recorded rather than launched, so the intent is
		// read from the application's shadow.
		RealBusActivity.start(RuntimeEnvironment.getApplication(), "1路", "湖滨站", "中山站");
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		controller = Robolectric.buildActivity(RealBusActivity.class, intent).setup();
		final RealBusActivity activity = controller.get();
		// The stops come from the server, so open returns only once rows exist.
		TestServer.await(() -> list(activity).getCount() > 0);
		return activity;
	}

	static ListView list(RealBusActivity activity) {
		return (ListView) activity.findViewById(R.id._list_view);
	}

	/** The buses the rows show, at and coming to their stops. */
	static int buses(ListView list) {
		int sum = 0;
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int id : new int[] { R.id.arive_count, R.id.come_count }) {
				if (row.findViewById(id).getVisibility() == View.VISIBLE) {
					// A count reads as a number followed by the unit character, which is stripped
					// before parsing, so "2辆" adds 2. Hidden fields are skipped because they hold
					// no count.
					sum += Integer.parseInt(text(row, id).replace("辆", ""));
				}
			}
		}
		return sum;
	}

	@Test
	public void stopsCountsRefreshAndKeptFilter() throws Exception {
		final RealBusActivity activity = open();
		assertEquals("湖滨", text(activity, R.id.route_start));
		ListView list = list(activity);
		// The route shows 6 stops carrying 3 buses in all. Row 1, the start stop, shows the marker
		// image and row 0 doesn't.
		assertEquals(6, list.getCount());
		assertEquals(3, buses(list));
		View start = list.getAdapter().getView(1, null, list);
		assertEquals("湖滨站", text(start, R.id._text_view));
		assertEquals(View.VISIBLE, start.findViewById(R.id._image_view).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id._image_view).getVisibility());

		// refresh asks again
		final TextView refresh = (TextView) activity.findViewById(R.id._id_refresh);
		refresh.performClick();
		// The click switches the button to the loading text at once, and the text changes back
		// once the new answer arrives.
		assertEquals("加载中...", refresh.getText().toString());
		TestServer.await(() -> !refresh.getText().toString().equals("加载中..."));

		// only my bus: 湖滨, 文园, 中山, kept for the next opening
		((CheckBox) activity.findViewById(R.id.show_mine)).performClick();
		// The filter leaves 3 rows from the start to the end stop, the end stop being the third.
		assertEquals(3, list.getCount());
		assertEquals("中山站", text(list.getAdapter().getView(2, null, list), R.id._text_view));
		// The activity is destroyed before show_my_bus is checked in LocalData, and the second
		// open reads it back as checked with 3 rows.
		controller.pause().stop().destroy();
		assertTrue(LocalData.read().getBoolean("show_my_bus", false));
		RealBusActivity again = open();
		assertTrue(((CheckBox) again.findViewById(R.id.show_mine)).isChecked());
		assertEquals(3, list(again).getCount());

		// the timer asks again 20 s on; with the server gone, it stays loading
		EcardServer.stop();
		// idleFor moves the main looper's clock forward 20 s, so the refresh timer fires without
		// real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals("加载中...", text(again, R.id._id_refresh));
	}
}
