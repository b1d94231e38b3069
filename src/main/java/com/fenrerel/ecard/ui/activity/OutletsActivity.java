/*
 * Menu of service points with five tappable entries. Four of them open MapActivity with a category
 * number in the "data" bundle entry. The fifth opens ExamPointActivity instead.
 */
package com.fenrerel.ecard.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.ui.activity.exam.ExamPointActivity;
import com.fenrerel.utils.ActivityUtil;

public class OutletsActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_outlets);
		findViewById(R.id.ecard_info_consume).setOnClickListener(this);
		findViewById(R.id.ecard_info_purch).setOnClickListener(this);
		findViewById(R.id.ecard_info_recharge).setOnClickListener(this);
		findViewById(R.id.ecard_info_service).setOnClickListener(this);
		
		findViewById(R.id.ecard_service_point).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Category codes sent to MapActivity: purchase 0, recharge 1, consume 2, service 3.
		int type = 0;
		switch (v.getId()) {
		case R.id.ecard_info_service:
			type = 3;
			break;
		case R.id.ecard_info_consume:
			type = 2;
			break;
		case R.id.ecard_info_recharge:
			type = 1;
			break;
		case R.id.ecard_info_purch:
			type = 0;
			break;
		// Only ecard_service_point reaches here, because it is the only other view registered with
		// this listener; it returns early so no map bundle is built.
		default:
			Intent intent = new Intent(this,ExamPointActivity.class);
			startActivity(intent);
			return;
		}
				
		Bundle bundle = new Bundle();
		bundle.putInt("data", type);
		ActivityUtil.startActivity(this, MapActivity.class, bundle);
	}

}
