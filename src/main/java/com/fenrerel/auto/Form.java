/*
 * Runtime class annotation read by FormActivity; beanClass also decides edit mode, as only an
 * extra of that class fills the fields.
 */
package com.fenrerel.auto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A form screen: its layout, the bean it edits, the submit button and its fields.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Form {
	public int layout();

	public Class<?> beanClass();

	public int defaultButton();

	public FormElement[] forms();
}
