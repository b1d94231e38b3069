/*
 * Reads the subclass's @Form annotation to build a data-entry screen, and through reflection moves
 * values between a bean and the form's views. onSetContent sets the layout, fills the views when a
 * matching bean was passed in, then wires the submit button. submit walks the FormElements in
 * declared order and collects each view's value, stopping at the first validation failure. The
 * edit bean is only read, never written back: onSubmit gets a fresh map, and the subclass decides
 * what to do with it.
 */
package com.fenrerel.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrerel.auto.Form;
import com.fenrerel.auto.FormElement;
import com.fenrerel.auto.tools.FormError;
import com.fenrerel.interfaces.IWidget;
import com.fenrerel.utils.Alert;
import com.fenrerel.widget.R;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * A screen built from the subclass's @Form: its layout, and on the default button its
 * @FormElement values gathered by name, checked (validate 1 required, 128 phone number; extra
 * "len=n" exact length) and handed to onSubmit. An IWidget with an empty name spreads its value's
 * properties into the map. A bean under the "data" extra puts the screen in edit mode and fills the
 * fields from its public fields of the same names.
 */
public abstract class FormActivity extends BaseActivity {
	public static final int VALIDATE_REQUIRED = 1;
	public static final int VALIDATE_PHONE = 128;

	private Form form;
	private Object editValue;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		// The subclass must carry @Form; without it form is null and the next line fails.
		form = getClass().getAnnotation(Form.class);
		setContentView(form.layout());
		Serializable data = getIntent().getSerializableExtra("data");
		// isInstance is false for null and for a bean of another class, so a missing or mismatched
		// extra leaves the screen in create mode.
		if (form.beanClass().isInstance(data)) {
			editValue = data;
			fill();
		}
		findViewById(form.defaultButton()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	protected abstract void onSubmit(Map<String, Object> formValues);

	public Object getEditValue() {
		return editValue;
	}

	public boolean isEditMode() {
		return editValue != null;
	}

	@SuppressWarnings("unchecked")
	private void fill() {
		for (FormElement element : form.forms()) {
			View view = findViewById(element.id());
			Object value;
			try {
				// Reads the public field with the element's name; an element with no such field,
				// such as an IWidget with an empty name, is skipped and its view keeps its layout
				// default.
				value = form.beanClass().getField(element.name()).get(editValue);
			} catch (Exception e) {
				continue;
			}
			// Order matters: CheckBox is a TextView subclass, so it must be tested before
			// TextView.
			if (view instanceof IWidget) {
				((IWidget<Object>) view).setValue(value);
			} else if (view instanceof CheckBox) {
				((CheckBox) view).setChecked(Boolean.TRUE.equals(value) || "1".equals(String.valueOf(value)));
			} else if (view instanceof TextView) {
				((TextView) view).setText(value == null ? "" : String.valueOf(value));
			}
		}
	}

	private void submit() {
		// Filled in declaration order; a later element with the same name overwrites an earlier
		// one.
		Map<String, Object> values = new HashMap<String, Object>();
		try {
			for (FormElement element : form.forms()) {
				collect(element, findViewById(element.id()), values);
			}
		} catch (FormError e) {
			// Only the first failing element's message is shown; the values collected so far are
			// dropped and onSubmit is not called.
			Alert.showShortToast(e.getMessage());
			return;
		}
		onSubmit(values);
	}

	@SuppressWarnings("unchecked")
	private void collect(FormElement element, View view, Map<String, Object> values) throws FormError {
		if (view instanceof IWidget) {
			IWidget<Object> widget = (IWidget<Object>) view;
			Object value = widget.getValue();
			// A named widget stores its whole value; an unnamed one whose value is a Map adds each
			// key listed by getPropertyNames as its own entry, and an unnamed non-Map value adds
			// nothing.
			if (element.name().length() > 0) {
				values.put(element.name(), value);
			} else if (value instanceof Map) {
				for (String name : widget.getPropertyNames()) {
					values.put(name, ((Map<String, Object>) value).get(name));
				}
			}
			return;
		}
		if (view instanceof CheckBox) {
			values.put(element.name(), ((CheckBox) view).isChecked());
			return;
		}
		// Any other view is taken as a TextView; the text is trimmed, so input of only spaces
		// counts as empty.
		String text = ((TextView) view).getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			// An empty optional field skips every check and is still stored, as an empty string.
			if ((element.validate() & VALIDATE_REQUIRED) != 0) {
				throw new FormError(getString(R.string.validate_error_required, element.description()));
			}
		} else {
			// Matches the whole text: 11 digits starting with 1, such as 13812345678, or 7 to 8
			// digits after an optional 0-led area code of 3 to 4 digits and an optional hyphen,
			// such as 010-12345678.
			if ((element.validate() & VALIDATE_PHONE) != 0 && !text.matches("1\\d{10}|(0\\d{2,3}-?)?\\d{7,8}")) {
				throw new FormError(getString(R.string.validate_error_tel, element.description()));
			}
			// Counts characters after trimming: with len=6, 12345 fails and 123456 passes; a
			// non-number after len= throws NumberFormatException.
			if (element.extra().startsWith("len=")
					&& text.length() != Integer.parseInt(element.extra().substring(4))) {
				throw new FormError(String.format("%s必须是%s位", element.description(), element.extra().substring(4)));
			}
		}
		values.put(element.name(), text);
	}
}
