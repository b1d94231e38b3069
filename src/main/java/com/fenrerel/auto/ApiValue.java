/*
 * Runtime-retained method annotation for a single-value endpoint, giving the API path, the
 * parameter names, a waiting message and a cache policy.
 */
package com.fenrerel.auto;

import com.fenrerel.models.cache.CachePolicy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiValue {
	public String api();
	
	/**
	 * Unlike ApiArray, this has no default, so every use must list its parameters.
	 */
	public String[] params();

	public String waitingMessage() default "";

	public CachePolicy cachePolicy() default CachePolicy.CachePolity_NoCache;
	
}
