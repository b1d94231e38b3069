/*
 * Converts the result value to an Integer, turning booleans into 1 or 0.
 */
package com.fenrerel.models.http;

public class IntegerJsonTask extends AbsValueJsonTask<Integer> {

	protected IntegerJsonTask() {
	}

	@Override
	protected void onParserParseResult(Object result) {
		if( result instanceof  String){
			// Text that is not a number, such as "abc", throws NumberFormatException.
			data = Integer.valueOf((String) result);
		}else if( result instanceof Integer){
			data = (Integer)result;
		}
		else if( result instanceof Boolean){
			Boolean r = (Boolean)result;
			if( r){
				data = 1;
			}else{
				data = 0;
			}
		}else{
			// Any other type, such as a Double, stops parsing here.
			throw new Error("格式错误");
		}
	}

}
