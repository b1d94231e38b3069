package com.fenrerel.models;

import static org.junit.Assert.assertEquals;

import com.fenrerel.models.vos.UserInfo;
import com.fenrerel.utils.DefaultLocalDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

	@Test
	public void objectWrittenIsReadBackByANewRead() {
		DefaultLocalDataUtil.setContext(RuntimeEnvironment.getApplication());
		UserInfo info = new UserInfo();
		info.userName = "小鹭";
		info.userID = 7;
		LocalData.write().putObject("user", info).destroy();

		UserInfo read = LocalData.read().getObject("user", UserInfo.class);
		assertEquals("小鹭", read.userName);
		assertEquals(7, read.userID);
	}
}
