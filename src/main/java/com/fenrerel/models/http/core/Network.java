/*
 * Performs a request, returning raw response bytes, and clears session state.
 */
package com.fenrerel.models.http.core;

public interface Network {

	byte[] performRequest(AbsRequest<?> request) throws Exception;

	void clearSession();
}
