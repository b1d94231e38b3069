/*
 * Stores the result value as its String.valueOf text, whatever its type.
 */
package com.fenrerel.models.http;

class StringJsonTask extends AbsValueJsonTask<String> {

	@Override
	protected void onParserParseResult(Object result) {
		data = String.valueOf(result);
	}

}
