/*
 * Runtime-retained method annotation describing a paged list endpoint. It gives the element class,
 * API path, privacy flag, parameter names, a waiting message and a cache policy, all readable
 * through reflection.
 */
package com.fenrerel.auto;

import com.fenrerel.models.cache.CachePolicy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiArray {
	public Class<?> clazz();
	
	public String api();

	public boolean isPrivate() default false;

	public String[] params() default {};

	public boolean paged() default true;

	public String waitingMessage() default "";

	public static final String[] DEFAULT_PARAM = new String[]{"position"};
	
	/**
	 * The default is time-limited caching, while ApiValue defaults to no caching.
	 */
	public CachePolicy cachePolicy() default CachePolicy.CachePolicy_TimeLimit;
	
}
