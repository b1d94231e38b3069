/*
 * Fills in the new student card application form and checks that each field is refused, one at a
 * time, before anything reaches the server, then that the server's refusal and a successful submit
 * are both handled. setUp queries ID, which has no application, so the business screen starts the
 * form with that number. refused() submits and checks both the toast and that no application was
 * filed. The test fills one field after each refusal, so the fills follow the order of the form's
 * checks.
 */
package com.fenrerel.ecard.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.ecard.ui.activity.StudentBusinessActivity;
import com.fenrerel.ecard.ui.activity.exam.ExamUploadImageView;
import com.fenrerel.widget.TabPaneView;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ecard.server.EcardServer;

@RunWith(RobolectricTestRunner.class)
public class StudentInfoActivityTest {
	/**
	 * With the ID card type chosen, the birthday must agree with this number: the date first
	 * picked is refused and the one typed afterwards is accepted.
	 */
	private static final String ID = "35020320050101001X";
	private StudentInfoActivity form;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		TestServer.login("13800138000");
		// the query of an ID card without an application opens the form
		final StudentBusinessActivity business = Robolectric.buildActivity(StudentBusinessActivity.class).setup().get();
		View page = ((TabPaneView) business.findViewById(R.id._tab_pane_view)).getAdapter().getView(0);
		((TextView) page.findViewById(R.id.idcard)).setText(ID);
		page.findViewById(R.id._id_ok).performClick();
		TestServer.await(() -> shadowOf(business).peekNextStartedActivity() != null);
		form = Robolectric.buildActivity(StudentInfoActivity.class, shadowOf(business).getNextStartedActivity()).setup().get();
	}

	@After
	public void tearDown() {
		EcardServer.stop();
	}

	private void text(int id, String value) {
		((TextView) form.findViewById(id)).setText(value);
	}

	/** Submits and expects the toast; nothing reaches the server. */
	private void refused(String toast) throws Exception {
		form.findViewById(R.id.senior_submit).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// An application would be filed under ID, so its absence shows the refusal stayed within
		// the form.
		assertFalse(EcardServer.state().getJSONObject("subscriptions").has(ID));
	}

	private void photo(int id) {
		// A small 8x8 PNG, base64-encoded into the upload view, is enough to pass that image's
		// check.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		((ExamUploadImageView) form.findViewById(id)).setBase64(Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
	}

	@Test
	public void checksInOrderThenSubmit() throws Exception {
		// Opening the form shows a dialog saying no application was found for the card, and the ID
		// number is already filled in.
		assertEquals("没有查询到本卡的预约信息，请输入预约信息新办学生卡",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cus_dialog_message)).getText().toString());
		assertEquals(ID, ((TextView) form.findViewById(R.id.id_idcard_no)).getText().toString());
		refused("请选择身份证");
		// The three images are checked in turn, one per upload view, before the name.
		photo(R.id.id_btn);
		refused("请选择学生证");
		photo(R.id.id_btn1);
		refused("请选择头像");
		photo(R.id.id_btn2);
		refused("请填写姓名");
		text(R.id.id_name, "蔡小明");
		refused("请选择生日");
		// a new applicant, with no birthday stored, gets the picker on today
		form.findViewById(R.id.btn_birth).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		DatePicker date = (DatePicker) ((ViewGroup) picker.findViewById(R.id.cus_dialog_content)).getChildAt(0);
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), date.getYear());
		date.updateDate(2005, 0, 2);
		picker.findViewById(R.id._id_ok).performClick();
		assertEquals("2005-01-02", ((TextView) form.findViewById(R.id.id_birthday)).getText().toString());
		refused("请选择证件类型");
		((RadioButton) form.findViewById(R.id.id_idcard)).setChecked(true);
		// Once the ID card type is chosen, the picked birthday is compared with the number and
		// refused; typing the matching one lets the checks move on.
		refused("生日和身份证格式不符");
		text(R.id.id_birthday, "2005-01-01");
		refused("请选择是否本地户口");
		((RadioButton) form.findViewById(R.id.id_area_in)).setChecked(true);
		refused("请选择学校");
		text(R.id.id_school, "厦门第一中学");
		// A six-digit phone and a five-digit post code are refused, while an eleven-digit phone
		// and a six-digit code pass.
		text(R.id.id_phone, "139000");
		refused("请输入正确的电话号码");
		text(R.id.id_phone, "13900001111");
		refused("请输入邮政编码");
		text(R.id.post_code, "36100");
		refused("请输入正确的邮政编码");
		text(R.id.post_code, "361000");
		refused("请输入学生证号");
		text(R.id.id_student_card, "20150009");

		// the server's refusal is shown, and the form stays
		EcardServer.state().getJSONObject("subscriptions").put(ID, new JSONObject().put("status", "1"));
		form.findViewById(R.id.senior_submit).performClick();
		TestServer.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.cus_dialog_message) != null && "该身份证已有学生卡申请，不能重复提交"
				.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cus_dialog_message)).getText().toString()));
		assertFalse(form.isFinishing());

		// After that entry is removed, switching to the household register type, whose number
		// carries no birthday to check, lets the submit go through; the application is still filed
		// under ID.
		EcardServer.state().getJSONObject("subscriptions").remove(ID);
		// a household register's number holds no birthday to check
		((RadioButton) form.findViewById(R.id.id_household_register)).setChecked(true);
		text(R.id.id_idcard_no, "H3502030001");
		form.findViewById(R.id.senior_submit).performClick();
		// The server files the application before the form shows its success dialog, and that
		// dialog's OK closes the form.
		TestServer.await(() -> EcardServer.state().getJSONObject("subscriptions").has(ID) && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.cus_dialog_message) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("业务受理成功，请于2个工作日后登录完成预约办理", ((TextView) done.findViewById(R.id.cus_dialog_message)).getText().toString());
		done.findViewById(R.id._id_ok).performClick();
		assertEquals(true, form.isFinishing());
		// The filed row keeps the birthday without dashes, the stored codes from the chosen
		// options, and an image in img3.
		JSONObject sub = EcardServer.state().getJSONObject("subscriptions").getJSONObject(ID);
		assertEquals("1", sub.getString("status"));
		assertEquals("蔡小明", sub.getString("Name"));
		assertEquals("20050101", sub.getString("BirthdayDate"));
		assertEquals("01", sub.getString("Credentialstype"));
		assertEquals("611", sub.getString("AreaCode"));
		assertEquals("1", sub.getString("AuthFLAG"));
		assertFalse(sub.getString("img3").isEmpty());
	}
}
