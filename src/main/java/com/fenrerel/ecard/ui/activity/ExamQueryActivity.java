/*
 * Shows only the exam query layout, with no logic or data loading of its own.
 */
package com.fenrerel.ecard.ui.activity;

import android.os.Bundle;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;

public class ExamQueryActivity extends BaseActivity {
	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_exam_query);

	}

}
