/*
 * Single-method release contract; LocalData, through ILocalData, uses it to commit its writes.
 */
package com.fenrerel.interfaces;

/**
 * Releases what an object holds; after destroy it delivers nothing more.
 */
public interface IDestroyable {
	void destroy();
}
