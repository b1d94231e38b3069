/*
 * Form input contract. getValue throws FormError when the entered value cannot be returned, and a
 * listener can be set for value changes.
 */
package com.fenrerel.interfaces;

import com.fenrerel.auto.tools.FormError;

/**
 * A form input whose value is read and written as a whole.
 */
public interface IWidget<T> {
	T getValue() throws FormError;

	void setValue(T value);

	/**
	 * The form names under which the value's parts are sent.
	 */
	String[] getPropertyNames();

	void setOnWidgetValueChangeListener(OnWidgetValueChangeListener<T> changeListener);

	public interface OnWidgetValueChangeListener<T> {
	}
}
