/*
 * open puts the given number of news items into EcardServer's shared state and clears
 * JsonTaskManager's cache. It then builds a fresh NewsActivity and returns its StateListView. The
 * single test walks one view through the loaded pages and a second through the empty state. It
 * then stops the server and checks that a third view shows the error state and that refresh
 * switches it back to loading.
 */
package com.fenrerel.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.ecard.ui.activity.NewsActivity;
import com.fenrerel.models.http.JsonTaskManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ecard.server.EcardServer;

/**
 * The news list against the backend stand-in: 25 news in pages, none, or no server.
 */
@RunWith(RobolectricTestRunner.class)
public class StateListViewTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@After
	public void tearDown() {
		EcardServer.stop();
	}

	private static StateListView<?> open(int news) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 1; i <= news; i++) {
			list.put(new JSONObject().put("id", i).put("title", "n" + i).put("summary", "").put("time", "2015-06-01").put("img", "images/news.png").put("body", ""));
		}
		EcardServer.state().put("news", list);
		// Cleared so each new activity fetches the list just set rather than an answer kept from
		// an earlier open.
		JsonTaskManager.getInstance().clearCache();
		return (StateListView<?>) Robolectric.buildActivity(NewsActivity.class).setup().get().findViewById(R.id._list_view);
	}

	@Test
	public void loadingThenPagesThenEmptyAndErrorStates() throws Exception {
		StateListView<?> view = open(25);
		final ListView list = (ListView) view.findViewById(R.id._wrapped_list_view);
		// The first page holds 20 of the 25 items, and the list must also be visible, not only
		// filled.
		TestServer.await(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 20);
		assertEquals("n1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.news_main_title)).getText().toString());
		// Re-selecting the last row on every poll scrolls to the end, and the condition holds only
		// once the remaining 5 items have been added.
		TestServer.await(() -> {
			list.setSelection(list.getCount() - 1);
			return list.getCount() == 25;
		});

		final View empty = open(0).findViewById(R.id._load_state_no_result);
		TestServer.await(() -> empty.getVisibility() == View.VISIBLE);

		// With the server down the fetch fails; the cache is cleared so no answer from the earlier
		// opens can stand in for it.
		EcardServer.stop();
		JsonTaskManager.getInstance().clearCache();
		final StateListView<?> failed = (StateListView<?>) Robolectric.buildActivity(NewsActivity.class).setup().get().findViewById(R.id._list_view);
		final View error = failed.findViewById(R.id._load_state_error);
		TestServer.await(() -> error.getVisibility() == View.VISIBLE);
		error.findViewById(R.id._id_refresh).performClick();
		// Checked at once after the click, so the loading state must be shown before the retried
		// request has any result.
		assertEquals(View.VISIBLE, failed.findViewById(R.id._load_state_loading).getVisibility());
	}
}
