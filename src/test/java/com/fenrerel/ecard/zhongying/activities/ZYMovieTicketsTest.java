/*
 * Fetches movie tickets by card number through ZYMovieFreeActivity and ZYMovie20Activity, and
 * lists the account's tickets through MovieTicketListActivity. fetch types a card, taps fetch and
 * waits for one of two outcomes: a started result screen, or a new dialog with a message. The
 * result screen's intent is handed to ZYFetchResultActivity, and a list row's intent to
 * ZYTicketDetailActivity. Tests read and change EcardServer.state() directly, to find expected
 * codes and to set stock.
 */
package com.fenrerel.ecard.zhongying.activities;

import static com.fenrerel.ecard.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.ecard.models.ECardJsonManager;
import com.fenrerel.ecard.utils.DateTimeUtil_M;

import ecard.server.EcardServer;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Fetching movie tickets by card number and the account's tickets, against the backend stand-in
 * logged in as its seeded account (whose data holds a used and an expired ticket).
 */
@RunWith(RobolectricTestRunner.class)
public class ZYMovieTicketsTest {

	/**
	 * The server takes this card as a student card; 3102000012345678 is refused as not one.
	 */
	static final String STUDENT_CARD = "3102000087654321";

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		TestServer.login("13800138000");
	}

	@After
	public void tearDown() {
		// Logged out before the server stops, so the next test's login starts from a logged-out
		// manager.
		ECardJsonManager.getECardInstance().logout();
		EcardServer.stop();
	}

	/** Types the card into the fetch screen and taps fetch; the started screen's intent, if any. */
	static Intent fetch(Activity screen, String card) throws Exception {
		// The dialog showing before the tap is kept, so only a newer dialog can end the wait.
		Dialog before = ShadowDialog.getLatestDialog();
		((EditText) screen.findViewById(R.id.exam_card_id)).setText(card);
		screen.findViewById(R.id._id_ok).performClick();
		// A new dialog without cus_dialog_message does not count; only one carrying a message, or
		// a started screen, ends the wait.
		TestServer.await(() -> shadowOf(screen).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.cus_dialog_message) != null);
		// Null on refusal, since nothing was started; on success the intent is taken off the
		// queue, so a later fetch on the same screen waits on its own outcome.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void freeTicketFetchedShownAndRefusedTheSecondTime() throws Exception {
		ZYMovieFreeActivity free = Robolectric.buildActivity(ZYMovieFreeActivity.class).setup().get();
		Intent result = fetch(free, STUDENT_CARD);
		ZYFetchResultActivity shown = Robolectric.buildActivity(ZYFetchResultActivity.class, result).setup().get();
		// The new ticket is entry 2 of movie_tickets, after the two seeded ones, so its CODE is
		// what the result screen must show.
		String code = EcardServer.state().getJSONArray("movie_tickets").getJSONObject(2).getString("CODE");
		assertEquals(code, text(shown, R.id.id_ticket));
		assertEquals("示例影片", text(shown, R.id.id_name));
		assertEquals("0元", text(shown, R.id.id_type));
		// Validity is today plus seven days as an ISO date, followed by " 前".
		assertEquals(LocalDate.now().plusDays(7) + " 前", text(shown, R.id.id_time));
		assertEquals("三店通用", text(shown, R.id.address));

		ZYMovieFreeActivity again = Robolectric.buildActivity(ZYMovieFreeActivity.class).setup().get();
		// A fresh fetch screen is filled with the card fetched last.
		assertEquals(STUDENT_CARD, text(again, R.id.exam_card_id));
		assertEquals(null, fetch(again, STUDENT_CARD));
		assertEquals("该卡今天已领取过免费电影票", TestServer.message());
		// The same screen is reused with a card that is not a student card.
		assertEquals(null, fetch(again, "3102000012345678"));
		assertEquals("该卡不是学生卡，不能领取免费电影票", TestServer.message());
	}

	@Test
	public void twentyYuanTicketRefusedWhenNoneLeft() throws Exception {
		// Setting daily_stock entry 1 to 1 leaves one ticket for the 20 screen, so the first fetch
		// takes it and the second finds none.
		EcardServer.state().getJSONObject("movie").getJSONArray("daily_stock").put(1, 1);
		ZYMovie20Activity first = Robolectric.buildActivity(ZYMovie20Activity.class).setup().get();
		Intent result = fetch(first, STUDENT_CARD);
		ZYFetchResultActivity shown = Robolectric.buildActivity(ZYFetchResultActivity.class, result).setup().get();
		assertEquals("20元", text(shown, R.id.id_type));
		assertEquals(null, fetch(first, "3102000012345678"));
		assertEquals("今天的20元电影票已抢完", TestServer.message());
	}

	@Test
	public void myTicketsShowTheirStatesAndDetails() throws Exception {
		// One free ticket is fetched first, so the list holds three: it and the two seeded.
		fetch(Robolectric.buildActivity(ZYMovieFreeActivity.class).setup().get(), STUDENT_CARD);
		MovieTicketListActivity list = Robolectric.buildActivity(MovieTicketListActivity.class).setup().get();
		final ListView rows = (ListView) list.findViewById(com.fenrerel.widget.R.id._wrapped_list_view);
		// The list fills after setup, so its count is awaited.
		TestServer.await(() -> rows.getAdapter().getCount() == 3);
		// Row order: the new unused free ticket, the expired free one, then the used 20 one.
		String[][] expected = { { "免费券", "未使用" }, { "免费券", "已过期" }, { "20元券", "已使用" } };
		for (int i = 0; i < 3; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.id_type)).getText().toString());
			assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.id_status)).getText().toString());
		}

		// The click starts the detail screen; the intent it started builds ZYTicketDetailActivity.
		shadowOf(rows).performItemClick(2);
		ZYTicketDetailActivity used = Robolectric.buildActivity(ZYTicketDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("503918264710", text(used, R.id.id_ticket));
		assertEquals("20", text(used, R.id.id_type));
		// The expected time goes through DateTimeUtil_M.formatDate with the same milliseconds, so
		// only the value is checked, not a hand-written format.
		assertEquals(DateTimeUtil_M.formatDate(1430820000000L), text(used, R.id.id_time));
		// A used ticket shows id_2 and hides id_1; the expired one reverses this, with id_1
		// holding its status text.
		assertEquals(View.VISIBLE, used.findViewById(R.id.id_2).getVisibility());
		assertEquals(View.GONE, used.findViewById(R.id.id_1).getVisibility());

		shadowOf(rows).performItemClick(1);
		ZYTicketDetailActivity expired = Robolectric.buildActivity(ZYTicketDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("已过期", text(expired, R.id.id_1));
		assertEquals(View.GONE, expired.findViewById(R.id.id_2).getVisibility());
	}

	@Test
	public void myTicketsGrowPageByPageNewestFirst() throws Exception {
		// Copies of seeded entry 1 get MOVIE values 影片1 to 影片23, giving 25 tickets in all.
		JSONArray tickets = EcardServer.state().getJSONArray("movie_tickets");
		for (int i = 1; i <= 23; i++) {
			tickets.put(new JSONObject(tickets.getJSONObject(1).toString()).put("MOVIE", "影片" + i));
		}
		MovieTicketListActivity list = Robolectric.buildActivity(MovieTicketListActivity.class).setup().get();
		final ListView rows = (ListView) list.findViewById(com.fenrerel.widget.R.id._wrapped_list_view);
		// The first page holds 20 rows.
		TestServer.await(() -> rows.getCount() == 20);
		// The scroll to the last row repeats on every poll, pushing the list to its end until the
		// next page arrives and the count reaches 25.
		TestServer.await(() -> {
			rows.setSelection(rows.getCount() - 1);
			return rows.getCount() == 25;
		});
		// Newest first: rows 0 to 19 are 影片23 down to 影片4, row 20 starts the second page with 影片3,
		// and row 24 is the last seeded ticket.
		String[] expected = { "影片23", "影片3", "示例影片" };
		int[] at = { 0, 20, 24 };
		for (int i = 0; i < 3; i++) {
			assertEquals(expected[i], ((TextView) rows.getAdapter().getView(at[i], null, rows).findViewById(R.id.title)).getText().toString());
		}
	}
}
