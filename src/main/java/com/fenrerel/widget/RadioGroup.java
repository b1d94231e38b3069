/*
 * Maps the RadioButton children, numbered by their order among RadioButton children only, to a
 * parallel values list. setValue(Object) turns a value into a checked button, and getValue turns
 * the checked button back into its value. Values come from a resource array in the constructor or
 * from setValue(position, value).
 */
package com.fenrerel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import com.fenrerel.auto.tools.FormError;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose RadioButton children (in order) stand for values. In a layout the values
 * may come from an array given by the custom attribute integer_values or string_values
 * (declare-styleable _widget_group); setValue(position, value) sets them in code.
 */
public class RadioGroup extends android.widget.RadioGroup {
	private final List<Object> values = new ArrayList<Object>();

	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable._widget_group);
		int ints = a.getResourceId(R.styleable._widget_group_integer_values, 0);
		int strings = a.getResourceId(R.styleable._widget_group_string_values, 0);
		a.recycle();
		// An integer array wins when both attributes are given. Its ints are boxed to Integer, so
		// setValue(Object) must be passed an Integer, not a Long, to match.
		if (ints != 0) {
			for (int v : getResources().getIntArray(ints)) {
				values.add(v);
			}
		} else if (strings != 0) {
			for (String v : getResources().getStringArray(strings)) {
				values.add(v);
			}
		}
	}

	private List<RadioButton> buttons() {
		List<RadioButton> list = new ArrayList<RadioButton>();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof RadioButton) {
				list.add((RadioButton) child);
			}
		}
		return list;
	}

	public void setValue(int position, Object value) {
		// Pads with nulls: on an empty list, setValue(2, "x") gives [null, null, "x"].
		while (values.size() <= position) {
			values.add(null);
		}
		values.set(position, value);
	}

	/**
	 * Checks the button of this value; a value no button has (or null) clears the group.
	 */
	public void setValue(Object value) {
		// indexOf uses equals and takes the first match, so a duplicated value selects the earlier
		// button.
		int index = value == null ? -1 : values.indexOf(value);
		List<RadioButton> buttons = buttons();
		if (index >= 0 && index < buttons.size()) {
			check(buttons.get(index).getId());
		} else {
			clearCheck();
		}
	}

	/**
	 * The checked button's value, or null when none is checked.
	 *
	 * @throws FormError when the checked button has no value
	 */
	public Object getValue() throws FormError {
		int checked = getCheckedRadioButtonId();
		if (checked == View.NO_ID) {
			return null;
		}
		// The position among RadioButton children only, which is the same numbering the values
		// use.
		int index = buttons().indexOf(findViewById(checked));
		if (index < 0 || index >= values.size() || values.get(index) == null) {
			throw new FormError("no value for the checked button");
		}
		return values.get(index);
	}
}
