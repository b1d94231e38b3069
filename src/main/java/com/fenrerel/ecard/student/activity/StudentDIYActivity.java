/*
 * Activity on BaseActivity marked for event, item event and observer handling. It implements the
 * click and radio group checked change callbacks, and each of these overrides has an empty body.
 */
package com.fenrerel.ecard.student.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.ItemEventHandler;
import com.fenrerel.auto.Observer;

@EventHandler
@ItemEventHandler
@Observer
@SuppressLint("NewApi")
public class StudentDIYActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
	}

}
