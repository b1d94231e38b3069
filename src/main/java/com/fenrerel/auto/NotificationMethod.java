/*
 * Found through getMethods, so only public methods, inherited ones included, are seen; value must
 * equal the notified name exactly.
 */
package com.fenrerel.auto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method called for the notification of that name (see Notifier).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NotificationMethod {
	public String value();
}
