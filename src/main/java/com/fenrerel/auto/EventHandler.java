/*
 * Runtime annotations read by ScreenSupport.bindEvents: the type-level one turns binding on for a
 * screen, the method-level one gives the view id and whether login is needed.
 */
package com.fenrerel.auto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A screen whose @EventHandlerId methods become the click listeners of those views.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventHandler {

	/**
	 * With checkLogin a logged-out user is sent to log in instead.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface EventHandlerId {
		public int id();

		public boolean checkLogin() default false;
	}
}
