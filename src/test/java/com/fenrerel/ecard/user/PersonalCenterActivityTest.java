/*
 * Clicks every button of PersonalCenterActivity twice, once with no JsonTaskManager token and once
 * with one, and checks the class of the activity each click starts. Login state is nothing but
 * that token.
 */
package com.fenrerel.ecard.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.selling.activities.SAllMyOrderActivity;
import com.fenrerel.ecard.selling.activities.SMyDiyOnLineActivity;
import com.fenrerel.ecard.ui.activity.ActionListActivity;
import com.fenrerel.ecard.ui.activity.LostPartyCardActivity;
import com.fenrerel.ecard.ui.activity.MyECardActivity;
import com.fenrerel.ecard.ui.activity.SettingActivity;
import com.fenrerel.ecard.zhongying.activities.MovieTicketListActivity;
import com.fenrerel.models.http.JsonTaskManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The personal center: each button opens its screen; the marked ones ask a logged-out user to log
 * in first.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

	@After
	public void tearDown() {
		// Clears the token the loop left set, since JsonTaskManager is a shared instance and the
		// logged-in state would otherwise carry into later tests.
		JsonTaskManager.getInstance().setToken(null);
	}

	@Test
	public void eachButtonOpensItsScreenBehindLoginWhereMarked() {
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		// Each row holds the view id, the screen it opens and whether that screen needs login.
		Object[][] buttons = { { R.id.main_my_ecard, MyECardActivity.class, true }, { R.id.my_order, SAllMyOrderActivity.class, true },
				{ R.id.my_diy, SMyDiyOnLineActivity.class, true }, { R.id.my_coupon, MovieTicketListActivity.class, true },
				{ R.id.my_activity, ActionListActivity.class, false }, { R.id.setting, SettingActivity.class, false },
				{ R.id.lost_party_card, LostPartyCardActivity.class, false } };
		// The logged-out pass runs first; the same activity serves both passes, so only the token
		// changes the outcome.
		for (boolean loggedIn : new boolean[] { false, true }) {
			JsonTaskManager.getInstance().setToken(loggedIn ? "token" : null);
			for (Object[] b : buttons) {
				center.findViewById((Integer) b[0]).performClick();
				// For example, logged out, my_order (true) expects LOGIN_ACTIVITY, while setting
				// (false) expects SettingActivity's name; logged in, every row expects its own
				// class.
				String expected = !loggedIn && (Boolean) b[2] ? JsonTaskManager.LOGIN_ACTIVITY : ((Class<?>) b[1]).getName();
				// getNextStartedActivity removes the intent it returns, so each click is checked
				// against the intent it started.
				assertEquals(expected, shadowOf(center).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}
}
