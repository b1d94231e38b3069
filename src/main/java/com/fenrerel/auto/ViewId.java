/*
 * Runtime annotation for fields and methods; type defaults to 0, so a plain @ViewId(id = ...) sets
 * the view's text.
 */
package com.fenrerel.auto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field or getter to the view with this id: type 0 sets its text, 1 its visibility, 3 its
 * background resource.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface ViewId {
	public int id();

	public int type() default 0;
}
