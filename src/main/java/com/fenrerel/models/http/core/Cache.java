/*
 * Key-value cache contract whose check reports whether an entry is missing, stale by a
 * caller-supplied expiry rule, or usable.
 */
package com.fenrerel.models.http.core;

public interface Cache<T> {
	
	
	/**
	 * 检查缓存是否存在或过期
	 */
	public CacheResult check(String key,CacheExpire expire);

	public T get(String key);
	public void put(String key,T data);
	public void clear();
	public void removeAllCache(String key);
	
	public static enum CacheResult{
		EMPTY,
		EXPIRE,
		FOUND;
	}
	
	static public interface CacheExpire{
		public boolean isExpire(long time);
	}
}
