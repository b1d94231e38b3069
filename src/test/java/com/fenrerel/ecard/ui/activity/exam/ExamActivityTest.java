/*
 * Tests the annual review flow against the test server, logged in as its seeded account. query
 * builds the review screen and submits a card number; started waits for the next screen the
 * application starts, and openForm combines the two to open the info form. The form is driven
 * field by field with submitRefused, pickPhoto and findDatePicker until it uploads, and the stored
 * record is then read back through record. The later tests cover the confirm-only status, the
 * history list and the ready screen's NFC and routes choices.
 */
package com.fenrerel.ecard.ui.activity.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrerel.baidumaplib.models.vos.RouteSearchInfo;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.ecard.models.ECardJsonManager;
import com.fenrerel.ecard.models.TianYu;
import com.fenrerel.ecard.ui.activity.RoutePlanActivity;

import ecard.server.EcardServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The annual review against the backend stand-in, logged in as its seeded account: a query routed
 * by the card's status, the info form (checks, school search, photos, upload), the confirm-only
 * path, the history and the ready screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {

	/**
	 * Each card number is seeded with the status its name gives, and each leads the query to a
	 * different result.
	 */
	static final String READY = "3102000030000000", DONE = "3102000030000001", TO_SEND = "3102000030000002",
			SENT = "3102000030000003", REFUSED = "3102000030000004", CONFIRM = "3102000030000009";

	/**
	 * Starts are read from the application shadow because screens are opened from several
	 * activities and dialogs.
	 */
	Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TestServer.start();
		// Login comes before any screen is built, and tearDown logs out again so the login does
		// not leak into the next test.
		TestServer.login("13800138000");
	}

	@After
	public void tearDown() {
		((ECardJsonManager) ECardJsonManager.getECardInstance()).logout();
		EcardServer.stop();
	}

	/**
	 * A fresh review screen per query, so the field's text is the only state carried between
	 * queries.
	 */
	ExamActivity query(String card) throws Exception {
		ExamActivity exam = Robolectric.buildActivity(ExamActivity.class).setup().get();
		((EditText) exam.findViewById(R.id.exam_card_id)).setText(card);
		exam.findViewById(R.id._id_ok).performClick();
		return exam;
	}

	/** The next screen started, once it is. */
	Intent started() throws Exception {
		// The start may follow a server reply, so it is awaited with a peek before being consumed.
		TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	void awaitMessage(String part) throws Exception {
		// Waits until the app's latest message contains the text, since message dialogs follow
		// asynchronous replies.
		TestServer.await(() -> TestServer.message().contains(part));
	}

	ExamInfoActivity openForm(String card) throws Exception {
		query(card);
		Intent intent = started();
		assertEquals(ExamInfoActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ExamInfoActivity.class, intent).setup().get();
	}

	/**
	 * Reads the stored review record for the card from the server's state JSON.
	 */
	static JSONObject record(String card) throws Exception {
		return EcardServer.state().getJSONObject("exam_records").getJSONObject(card);
	}

	/**
	 * These refusals are local checks, so the toast is already there right after the click.
	 */
	void submitRefused(Activity form, String toast) {
		form.findViewById(R.id.senior_submit).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void queryRoutesByStatus() throws Exception {
		query(READY);
		assertEquals(ExamReadyActivity.class.getName(), started().getComponent().getClassName());
		query(DONE);
		// A completed card reports its discount expiry date instead of opening a screen.
		awaitMessage("该卡优惠有效到期日为\n2016-08-31");
		openForm(TO_SEND);
		query(SENT);
		awaitMessage("您的资料已经提交，请等待后台审核");
		query(REFUSED);
		awaitMessage("照片不清晰，请重新上传");
		// A refused card shows the reason first, and its OK reopens the info form, which repeats
		// the reason once built.
		ShadowDialog.getLatestDialog().findViewById(R.id._id_ok).performClick();
		Intent form = started();
		assertEquals(ExamInfoActivity.class.getName(), form.getComponent().getClassName());
		Robolectric.buildActivity(ExamInfoActivity.class, form).setup();
		assertEquals("本卡年审没有通过，原因是:照片不清晰，请重新上传", TestServer.message());
		// The last card queried fills the field next time.
		ExamActivity again = Robolectric.buildActivity(ExamActivity.class).setup().get();
		assertEquals(REFUSED, ((EditText) again.findViewById(R.id.exam_card_id)).getText().toString());
	}

	@Test
	public void infoFormChecksInOrderThenUploads() throws Exception {
		ExamInfoActivity form = openForm(TO_SEND);
		// The form opens prefilled with the name and area the server holds for the card.
		assertEquals("王小明", ((TextView) form.findViewById(R.id.id_name)).getText().toString());
		assertEquals("同安区", ((TextView) form.findViewById(R.id.id_area)).getText().toString());
		// The checks run in a fixed order: ID photo, student card photo, birthday, ID number,
		// local household, sex, school, phone.
		submitRefused(form, "请选择身份证");
		pickPhoto(form, R.id.id_btn, "content://photos/1");
		submitRefused(form, "请选择学生证");
		pickPhoto(form, R.id.id_btn1, "content://photos/2");
		submitRefused(form, "请选择生日");

		form.findViewById(R.id.btn_birth).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 2 is March and the field reads 2002-03-04.
		findDatePicker(picker.getWindow().getDecorView()).updateDate(2002, 2, 4);
		picker.findViewById(R.id._id_ok).performClick();
		assertEquals("2002-03-04", ((TextView) form.findViewById(R.id.id_birthday)).getText().toString());
		EditText idCard = (EditText) form.findViewById(R.id.id_idcard_no);
		// 14 characters are not a valid ID number at all, so the format rule fails before any
		// birthday comparison.
		idCard.setText("35020320020304");
		submitRefused(form, "身份证不符合规则");
		// The ID's date digits 20020305 differ from the chosen 2002-03-04 by one day, which is the
		// mismatch reported.
		idCard.setText("350203200203051234");
		submitRefused(form, "生日和身份证格式不符");
		idCard.setText("350203200203041234");
		submitRefused(form, "请选择是否本地户口");
		form.findViewById(R.id.id_area_in).performClick();
		submitRefused(form, "请选择性别");
		form.findViewById(R.id.id_male).performClick();
		submitRefused(form, "请选择学校");

		// The school search fills the form.
		form.findViewById(R.id.exam_select_school).performClick();
		// The school search is a separate screen whose chosen row is written back into the form.
		ExamSchoolActivity schools = Robolectric.buildActivity(ExamSchoolActivity.class, started()).setup().get();
		schools.findViewById(R.id.title_search).performClick();
		// Searching with an empty keyword is refused locally.
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		((EditText) schools.findViewById(R.id._edit_text)).setText("中学");
		schools.findViewById(R.id.title_search).performClick();
		ListView list = (ListView) schools.findViewById(R.id._list_view);
		// The keyword "中学" returns four schools; row 1 is picked and the search screen closes.
		TestServer.await(() -> list.getAdapter().getCount() == 4);
		shadowOf(list).performItemClick(1);
		assertTrue(schools.isFinishing());
		assertEquals("厦门双十中学", ((TextView) form.findViewById(R.id.id_school)).getText().toString());

		submitRefused(form, "请输入正确的电话号码");
		((EditText) form.findViewById(R.id.id_phone)).setText("13912345678");
		// a household register's number holds no birthday to check
		form.findViewById(R.id.id_household_register).performClick();
		// Switching to a household register number drops the birthday check, so this number
		// passes.
		idCard.setText("H3502030001");
		form.findViewById(R.id.senior_submit).performClick();
		awaitMessage("信息提交成功");
		JSONObject record = record(TO_SEND);
		// The household register choice is stored as credentialstype 01, with the number as
		// idcard.
		assertEquals("01 H3502030001", record.getString("credentialstype") + " " + record.getString("idcard"));
		// A successful upload moves the record to status 3, the status SENT's card holds.
		assertEquals("3", record.getString("status"));
		assertEquals("S002 1 0 2002-03-04 613 13912345678", record.getString("schoolcode") + " " + record.getString("authflag")
				+ " " + record.getString("sexflag") + " " + record.getString("birthdaydate") + " "
				+ record.getString("areacode") + " " + record.getString("telephone"));
		// Both photos arrive as non-empty picblob fields.
		assertFalse(record.getString("picblob").isEmpty() || record.getString("picblob1").isEmpty());
		ShadowDialog.getLatestDialog().findViewById(R.id._id_ok).performClick();
		assertTrue(form.isFinishing());
	}

	/**
	 * Searches the view tree depth first and returns the first DatePicker found, or null when
	 * there is none.
	 */
	static DatePicker findDatePicker(View view) {
		if (view instanceof DatePicker) {
			return (DatePicker) view;
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			DatePicker found = findDatePicker(((android.view.ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Picks a photo from the album for the form's image view. */
	void pickPhoto(Activity form, int id, String uri) {
		// A small solid PNG is enough, since only its presence in the upload is checked.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3366CC);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Registering the bytes under the uri lets the form's content resolver read them back as
		// the album image.
		shadowOf(app.getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream(png.toByteArray()));
		form.findViewById(id).performClick();
		Intent pick = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The pick result is fed back to the form as if the album had returned the uri.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
		assertTrue(((ExamUploadImageView) form.findViewById(id)).hasImage());
	}

	@Test
	public void status9OnlyConfirmsThePhone() throws Exception {
		ExamInfoActivity form = openForm(CONFIRM);
		// For this status the photo buttons are hidden and the ID number cannot be edited; only
		// the phone is confirmed.
		assertEquals(View.GONE, form.findViewById(R.id.id_btn).getVisibility());
		assertFalse(form.findViewById(R.id.id_idcard_no).isEnabled());
		EditText phone = (EditText) form.findViewById(R.id.id_phone);
		assertEquals("13900000009", phone.getText().toString());
		phone.setText("");
		submitRefused(form, "请输入手机号码");
		phone.setText("13911112222");
		form.findViewById(R.id.senior_submit).performClick();
		awaitMessage("信息确认成功");
		// Confirming moves the record to status 0 with the new phone number, and the dialog's OK
		// then opens the ready screen.
		assertEquals("0 13911112222", record(CONFIRM).getString("status") + " " + record(CONFIRM).getString("telephone"));
		ShadowDialog.getLatestDialog().findViewById(R.id._id_ok).performClick();
		assertEquals(ExamReadyActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void historyRowQueriesItsCard() throws Exception {
		// The history button sits in the title bar of a screen that has just queried SENT, so that
		// query's message is dismissed first.
		query(SENT).findViewById(R.id._title_right).performClick();
		awaitMessage("您的资料已经提交");
		ShadowDialog.getLatestDialog().dismiss();
		ExamHisActivity his = Robolectric.buildActivity(ExamHisActivity.class, started()).setup().get();
		ListView list = (ListView) his.findViewById(R.id._wrapped_list_view);
		// The history lists one past query, with its card number and time.
		TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(SENT, ((TextView) row.findViewById(R.id.card_number)).getText().toString());
		assertEquals("2015-06-02 10:30", ((TextView) row.findViewById(R.id.id_time)).getText().toString());
		shadowOf(list).performItemClick(0);
		// Tapping the row queries that card again and shows the same message as the direct query.
		awaitMessage("您的资料已经提交，请等待后台审核");
	}

	@Test
	public void readyScreenWritesByNfcOrListsPointsForRoutes() throws Exception {
		// With NFC reported present, the NFC button hands the job to the TianYu package with the
		// "exam" business extra.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		ExamReadyActivity ready = Robolectric.buildActivity(ExamReadyActivity.class).setup().get();
		ready.findViewById(R.id.btn_nfc).performClick();
		Intent write = shadowOf(app).getNextStartedActivity();
		assertEquals(TianYu.PACKAGE + " exam", write.getPackage() + " " + write.getStringExtra(TianYu.EXTRA_BUSINESS));

		ready.findViewById(R.id.btn_no_nfc).performClick();
		// Without NFC the user gets a list of three review points; picking one opens route
		// planning to it.
		ExamPointActivity points = Robolectric.buildActivity(ExamPointActivity.class, started()).setup().get();
		ListView list = (ListView) points.findViewById(R.id._wrapped_list_view);
		TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		shadowOf(list).performItemClick(1);
		Intent route = started();
		assertEquals(RoutePlanActivity.class.getName(), route.getComponent().getClassName());
		RouteSearchInfo to = (RouteSearchInfo) route.getSerializableExtra("data");
		// The route's destination is read from the RouteSearchInfo the point row sends in the
		// "data" extra.
		assertEquals("湖滨南路120号 24.4795 118.1203", to.destName + " " + to.destlat + " " + to.destlng);
	}
}
