/*
 * Describes a configurable JSON request task: setters and put return the task for chaining,
 * execute starts it, and cache, error and wait-message settings adjust how it runs.
 */
package com.fenrerel.interfaces;

import com.fenrerel.models.cache.CachePolicy;

import java.util.Map;

public interface IJsonTask extends IReloadableTask{
	
	IJsonTask setCondition(String[] condition);
	IJsonTask setErrorListener( IRequestError listener);
	
	IJsonTask setCachePolicy(CachePolicy policy);
	
	IJsonTask setWaitMessage(String waitMessage);
	
	IJsonTask put(String key,Object value);
	
	void onSuccess();
	
	void clearCache();
	
	IJsonTask execute();

	IJsonTask enableAutoNotify();
	
	IJsonTask putAll(Map<String,Object> params);
	
	boolean isDestroyed();
   
}
