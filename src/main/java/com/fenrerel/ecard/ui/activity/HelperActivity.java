/*
 * Shows the static show_text_layout under the right-menu help title string; it loads no data and
 * handles no events.
 */
package com.fenrerel.ecard.ui.activity;

import android.os.Bundle;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;

/**
 * The help page opened from the settings.
 */
public class HelperActivity extends BaseActivity {
	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.show_text_layout);
		setTitle(R.string.right_menu_bottom_help);
	}
}
