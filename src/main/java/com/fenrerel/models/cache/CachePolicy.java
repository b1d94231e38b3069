/*
 * Lists the caching strategies a request can choose, from never caching to caching permanently.
 */
package com.fenrerel.models.cache;

public enum CachePolicy {

	CachePolicy_TimeLimit,

	/**
	 * 从不进行cache数据，直接请求网络
	 */
	CachePolity_NoCache,

	/**
	 * Cache永不过期, Cache永远使用
	 */
	CachePolity_Permanent,

	CachePolity_UseCacheFirst,
	CachePolity_Offline

}
