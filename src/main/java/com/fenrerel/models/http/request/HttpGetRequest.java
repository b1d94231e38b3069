/*
 * Abstract request whose parse decodes bytes with the platform default charset and never fails.
 */
package com.fenrerel.models.http.request;

import com.fenrerel.models.http.core.AbsRequest;

abstract class HttpGetRequest extends AbsRequest<String> {

	
	@Override
	protected int parse(byte[] data, boolean isCache) {
		this.data = new String(data);
		return PARSE_SUCCESS;
	}
}
