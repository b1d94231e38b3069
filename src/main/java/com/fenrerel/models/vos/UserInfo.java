package com.fenrerel.models.vos;

/**
 * Plain data holder with public fields and no checks.
 */
public class UserInfo {
	
	/**用户名*/
	public String userName;
	/**用户账号*/
	public String userAcc;
	/**用户的密码*/
	public String userPwd;
	/**用户编号*/
	public int userID;

}
