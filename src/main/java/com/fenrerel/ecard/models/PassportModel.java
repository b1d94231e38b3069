/*
 * Declares the login and password change apis as void annotated methods. The public LOGIN and
 * UPDATE_PASS constants are the api paths that their annotations use.
 */
package com.fenrerel.ecard.models;

import com.fenrerel.auto.ApiValue;

/**
 * The account's password and login; the answers are notified under their api.
 */
public interface PassportModel {

	public static final String LOGIN = "user_api/login";
	public static final String UPDATE_PASS = "user_api/update_pass";

	/**
	 * The result is the user's object: uid, phone, nick, head, bindPhone and token.
	 */
	@ApiValue(api = LOGIN, params = { "phone", "pass" }, waitingMessage = "正在登录...")
	void login(String phone, String md5Pass);

	@ApiValue(api = UPDATE_PASS, params = { "old_pass", "new_pass" }, waitingMessage = "正在修改密码...")
	void updatePassword(String oldMd5Pass, String newMd5Pass);
}
