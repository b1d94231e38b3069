/*
 * Shows a static FAQ screen with its own title bar. The window title is removed, the bar text is
 * set, and the bar's left button closes the screen.
 */
package com.fenrerel.ecard.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenrerel.dyecard.R;

public class QuestionItemActivity extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_question_item);
		TextView upBar = ((TextView) findViewById(R.id._title_text));
		upBar.setText("常见问题和解答");
		findViewById(R.id._title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
	

}
