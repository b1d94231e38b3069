/*
 * Queue job that can be destroyed, with chainable setters for URL, forced refresh and tag.
 */
package com.fenrerel.models.http.core;

import com.fenrerel.interfaces.IDestroyable;

import org.fenrerel.jobqueue.Job;

public interface Request extends Job,IDestroyable{
	
	Request setForceToRefresh(boolean forceToRefresh);

	Request setUrl(String url);
	/**
	 * 获取标签
	 */
	Object getTag();
	
	Request setTag(Object tag);
}
