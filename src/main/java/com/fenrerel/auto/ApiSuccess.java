/*
 * Runtime method annotation naming a Command class; Notifier creates such classes through a
 * no-argument constructor, so the class needs one.
 */
package com.fenrerel.auto;

import com.fenrerel.auto.tools.Command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The Command whose @NotificationMethod methods also receive the call's notifications.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiSuccess {
	public Class<? extends Command> value();
}
