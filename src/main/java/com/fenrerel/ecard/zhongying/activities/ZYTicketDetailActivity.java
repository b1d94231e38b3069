/*
 * Shows one ticket passed in the launching intent under the key "data", filling its name, code,
 * optional use time, a type label and a status. The status follows useTime and timeout: a positive
 * useTime shows the used image, otherwise an expired or unused text appears in gray or in the
 * button color.
 */
package com.fenrerel.ecard.zhongying.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.utils.DateTimeUtil_M;
import com.fenrerel.ecard.zhongying.models.vos.MovieMyTicketVos;
import com.fenrerel.utils.ViewUtil;

public class ZYTicketDetailActivity extends BaseActivity {

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_zy_ticket_detail);
		setTitle("抢奖详情");
		MovieMyTicketVos data = (MovieMyTicketVos) getIntent().getExtras().get(
				"data");
		init(data);
	}

	private void init(MovieMyTicketVos data) {
		ImageView img = (ImageView) findViewById(R.id.img);
		ViewUtil.setTextFieldValue(this, R.id.id_name, data.movie);
		TextView id_type = (TextView) findViewById(R.id.id_type);
		if (data.useTime > 0) {
			TextView id_time = (TextView) findViewById(R.id.id_time);
			// useTime holds seconds; multiplying by 1000L works in long and avoids int overflow,
			// e.g. 1500000000 seconds gives 1500000000000 ms, far above the int maximum.
			id_time.setText(DateTimeUtil_M.formatDate(data.useTime * 1000L));
		}

		// ftType 0 shows "0"; any other value shows "20".
		if (data.ftType == 0) {
			id_type.setText("0");
		} else {
			id_type.setText("20");
		}

		ViewUtil.setTextFieldValue(this, R.id.id_ticket, data.code);

		TextView address = (TextView) findViewById(R.id.address);
		TextView noUse = (TextView) findViewById(R.id.id_1);
		ImageView hasUsed = (ImageView) findViewById(R.id.id_2);
		// Used takes precedence over timeout: a used ticket never shows the expired text even when
		// timeout is true.
		if (data.useTime > 0) {
			noUse.setVisibility(View.GONE);
			hasUsed.setVisibility(View.VISIBLE);
			address.setText("三店通用");
		} else {
			if (data.timeout) {
				noUse.setTextColor(getResources().getColor(
						R.color.text_color_gray));
				noUse.setText("已过期");
				noUse.setVisibility(View.VISIBLE);
				hasUsed.setVisibility(View.GONE);
				address.setText("三店通用");
			} else {
				noUse.setTextColor(getResources().getColor(
						R.color.new_btn_normal_bg_color));
				noUse.setText("未使用");
				noUse.setVisibility(View.VISIBLE);
				hasUsed.setVisibility(View.GONE);
				address.setText("三店通用");
			}
		}
	}
}
