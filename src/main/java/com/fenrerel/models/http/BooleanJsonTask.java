/*
 * Converts the response's result value to a Boolean.
 */
package com.fenrerel.models.http;

class BooleanJsonTask extends AbsValueJsonTask<Boolean>{

	protected BooleanJsonTask() {
	}

	@Override
	protected void onParserParseResult(Object result) {
		if( result instanceof  String){
			// Only "true", in any letter case, gives true.
			data = Boolean.valueOf((String) result);
		}else if( result instanceof Boolean){
			data = (Boolean)result;
		}
		else{
			// Any other value is cast to Integer, and nonzero means true.
			data = ((Integer)result) != 0;
		}
	}

}
