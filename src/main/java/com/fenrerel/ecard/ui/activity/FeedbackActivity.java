/*
 * When the ok button is pressed, the trimmed content and contact go to ECardContentModel.feedback.
 * The system_api/feedback notification then thanks the user and closes the screen. An empty
 * contact is sent as it is.
 */
package com.fenrerel.ecard.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.ECardContentModel;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.Alert;

/**
 * The user's feedback (and an optional contact) sent to the server; empty text is refused.
 */
@EventHandler
@Observer
public class FeedbackActivity extends BaseActivity {
	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.feedback);
		setTitle("意见反馈");
	}

	@EventHandler.EventHandlerId(id = R.id._id_ok)
	public void onSubmit() {
		String content = ((TextView) findViewById(R.id.feedback_content)).getText().toString().trim();
		// Checked after trimming, so text made only of spaces counts as empty and nothing is sent.
		if (content.length() == 0) {
			Alert.showShortToast("请输入您的意见或建议");
			return;
		}
		String contact = ((TextView) findViewById(R.id.feedback_by)).getText().toString().trim();
		ModelHelper.getModel(ECardContentModel.class).feedback(content, contact);
	}

	@NotificationMethod("system_api/feedback")
	public void onFeedbackSent() {
		Alert.showShortToast("感谢您的反馈");
		finish();
	}
}
