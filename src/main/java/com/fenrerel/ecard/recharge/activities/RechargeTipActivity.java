/*
 * Static help screen: the content hook inflates a fixed layout and sets a fixed title.
 */
package com.fenrerel.ecard.recharge.activities;

import android.os.Bundle;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;

public class RechargeTipActivity extends BaseActivity {
	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recharge_tip);
		setTitle("什么是卟噔？");
	}
}
