/*
 * Shows the student offer page and lets the user share a fixed invitation text through ShareUtil.
 */
package com.fenrerel.ecard.zhongying.activities;

import android.os.Bundle;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.utils.ShareUtil;

@EventHandler
@Observer
public class ZYForStudentIntroActivity extends BaseActivity {

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
			setContentView(R.layout.activity_zy_for_student_intro);	
			setTitle("学生专享");
	}
	/**
	 * The share button is bound by id through the EventHandler annotation, with no login check.
	 */
	@EventHandler.EventHandlerId(id = R.id._id_share)
	public void onBtnShare(){
		String shareMessage = "在e通卡APP抢免费电影票！你也来试试？\n";
		ShareUtil.share(this, shareMessage);
	}
}
