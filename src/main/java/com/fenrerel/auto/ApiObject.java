/*
 * Retained at runtime so the request can be read by reflection from the method: endpoint,
 * parameter names, an optional waiting message, and a cache policy that defaults to no caching.
 */
package com.fenrerel.auto;

import com.fenrerel.models.cache.CachePolicy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A server call whose result is one object, parsed into clazz (an IJsonValueObject).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiObject {
	public String api();

	public Class<?> clazz();

	public String[] params() default {};

	public String waitingMessage() default "";

	public CachePolicy cachePolicy() default CachePolicy.CachePolity_NoCache;
}
