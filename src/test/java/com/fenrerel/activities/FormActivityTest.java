/*
 * Tests a FormActivity configured by @Form: the layout, the bean class, the submit button, and
 * elements that map view ids to names, labels and validation flags. Clicking the default button
 * checks the elements in order and toasts a message built from the first failing element's
 * description. onSubmit receives a name-to-value map only when every check passes. When the intent
 * carries a bean as "data", the activity is in edit mode and fills the fields from the bean's
 * public fields with matching names.
 */
package com.fenrerel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.fenrerel.auto.Form;
import com.fenrerel.auto.FormElement;
import com.fenrerel.widget.R;

import java.io.Serializable;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FormActivityTest {

	/**
	 * Field names match the FormElement names so edit mode can copy values across; Serializable
	 * lets the bean travel as an intent extra.
	 */
	public static class Bean implements Serializable {
		public String name;
		public String phone;
	}

	/** The dialog layout's title and cancel button stand in for two text fields. */
	@Form(layout = R.layout.cus_dialog_content, beanClass = Bean.class, defaultButton = R.id._id_ok, forms = {
			@FormElement(description = "姓名", id = R.id.cus_dialog_title, name = "name", validate = 1),
			@FormElement(description = "电话", id = R.id._id_cancel, name = "phone", validate = 129) })
	public static class Screen extends FormActivity {
		// Stays null until a submit passes validation, so assertNull shows that a click was
		// rejected.
		Map<String, Object> submitted;

		@Override
		protected void onSubmit(Map<String, Object> formValues) {
			submitted = formValues;
		}
	}

	private void text(Screen screen, int id, String value) {
		((TextView) screen.findViewById(id)).setText(value);
	}

	@Test
	public void requiredAndPhoneAreCheckedBeforeSubmit() {
		// Toasts go through Alert, which needs the application context before the first click.
		com.fenrerel.utils.Alert.setApplicationContext(RuntimeEnvironment.getApplication());
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		assertFalse(screen.isEditMode());
		// A single space counts as empty for the name rule, so the first failure is "请输入姓名".
		text(screen, R.id.cus_dialog_title, " ");
		text(screen, R.id._id_cancel, "12345");
		screen.findViewById(R.id._id_ok).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		assertNull(screen.submitted);

		text(screen, R.id.cus_dialog_title, "王五");
		screen.findViewById(R.id._id_ok).performClick();
		// With the name now valid, checking reaches the phone element, and "12345" fails its rule.
		assertEquals("电话不是正确的电话号码", ShadowToast.getTextOfLatestToast());
		assertNull(screen.submitted);

		text(screen, R.id._id_cancel, "13812345678");
		screen.findViewById(R.id._id_ok).performClick();
		// Copied into a TreeMap so the keys print in a fixed order for the string comparison.
		assertEquals("{name=王五, phone=13812345678}", new java.util.TreeMap<String, Object>(screen.submitted).toString());
	}

	@Test
	public void editModeFillsTheFieldsFromTheBean() {
		Bean bean = new Bean();
		bean.name = "李四";
		bean.phone = "0592-1234567";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Screen.class).putExtra("data", bean);
		Screen screen = Robolectric.buildActivity(Screen.class, intent).setup().get();
		assertTrue(screen.isEditMode());
		assertEquals("李四", ((TextView) screen.findViewById(R.id.cus_dialog_title)).getText().toString());
		screen.findViewById(R.id._id_ok).performClick();
		// The bean's landline-style number passes the phone rule and is submitted unchanged.
		assertEquals("0592-1234567", screen.submitted.get("phone"));
	}
}
