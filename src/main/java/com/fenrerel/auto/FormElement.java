/*
 * No @Target, but used as an element of Form.forms; validate holds bit flags combined with OR, so
 * 129 means required and phone.
 */
package com.fenrerel.auto;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * One form field: its view, the name it is sent under, a label for messages, validation flags
 * and extra rules such as "len=6".
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface FormElement {
	public int id();

	public String name();

	public String description() default "";

	public int validate() default 0;

	public String extra() default "";
}
