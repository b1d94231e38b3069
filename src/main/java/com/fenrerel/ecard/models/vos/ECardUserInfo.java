/*
 * Holds an e-card user's login method, platform, profile fields and token as public fields added
 * on top of the base UserInfo.
 */
package com.fenrerel.ecard.models.vos;

import com.fenrerel.models.vos.UserInfo;

public class ECardUserInfo extends UserInfo {
	public int loginType;//登录方式
	public String loginPlaform;
	public String uid;//用户ID
	public String userPhone;//用户电话
	public String nick;//用户昵称
	public String bindPhone;
	public String bg;
	public String token;//用户token
	public String head;//上传的头像地址
}
