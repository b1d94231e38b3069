/*
 * Runtime annotations: the class-level mark is what ScreenSupport.getItemEventHandler tests, and
 * each ItemEventId gives the id of the row button a method handles.
 */
package com.fenrerel.auto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An object whose @ItemEventId methods handle the buttons inside list rows, given the row's data.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ItemEventHandler {

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface ItemEventId {
		public int id();
	}
}
