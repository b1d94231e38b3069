/*
 * The login state is read from the ECardJsonManager singleton on every refresh rather than kept,
 * so the view never shows a stale user. Every refresh goes through update(), which sets the name
 * text and hands the avatar to LoginState.
 */
package com.fenrerel.ecard.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.ECardJsonManager;
import com.fenrerel.ecard.user.UserInfoActivity;
import com.fenrerel.ecard.models.vos.ECardUserInfo;
import com.fenrerel.ecard.user.LoginState;
import com.fenrerel.models.http.JsonTaskManager;

/**
 * The user's head and name on the home page. Logged out it offers to log in; logged in a tap
 * opens the user info. It shows the current state each time it comes into view and after a
 * result.
 */
public class UserImage extends LinearLayout implements View.OnClickListener {

	private ImageView head;
	private TextView name;

	public UserImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates user_image with this view as the root, so the two views found below are its
		// children.
		LayoutInflater.from(context).inflate(R.layout.user_image, this);
		head = (ImageView) findViewById(R.id.head_img);
		name = (TextView) findViewById(R.id.id_name);
		setOnClickListener(this);
		update();
	}

	@Override
	public void onClick(View v) {
		// The view must have been inflated with an Activity context; any other context fails this
		// cast.
		Activity activity = (Activity) getContext();
		if (ECardJsonManager.getECardInstance().isLogin()) {
			activity.startActivity(new Intent(activity, UserInfoActivity.class));
		} else {
			JsonTaskManager.getInstance().requestLogin(activity);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		update();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == VISIBLE) {
			update();
		}
	}

	private void update() {
		// When logged out, info is null. The branch below and LoginState.setHeadView both take
		// null as the logged-out case.
		ECardUserInfo info = ECardJsonManager.getECardInstance().isLogin() ? (ECardUserInfo) ECardJsonManager.getECardInstance().getUserInfo() : null;
		if (info == null) {
			name.setText("登录/注册");
		} else {
			// An empty or null nick falls back to the phone number; for example, a user whose nick
			// is "" shows userPhone.
			name.setText(TextUtils.isEmpty(info.nick) ? info.userPhone : info.nick);
		}
		LoginState.setHeadView(info, head, (Activity) getContext());
	}
}
