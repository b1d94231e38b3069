package com.fenrerel.paylib;

import com.fenrerel.mvc.Model;

/**
 * The pay model.
 */
public class ECardPayModel extends Model {
	/**
	 * WeChat's id for this app, set when the app starts.
	 */
	public static String WEIXIN_APPID;
}
