/*
 * A CountDownTimer that writes the remaining seconds into a TextView on each tick and re-enables a
 * view when it finishes; blocking the view at the start is left to the caller.
 */
package com.fenrerel.ecard.user;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * The resend countdown: the text shows the seconds left, and the button is clickable again when
 * it ends.
 */
public class MyDownTime extends CountDownTimer {

	private View button;
	private TextView text;

	public MyDownTime(long millisInFuture, long countDownInterval, View button, TextView text) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.text = text;
	}

	@Override
	public void onFinish() {
		button.setClickable(true);
		text.setText("重发验证码");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Whole seconds, rounded down: 59 400 ms left shows "(59)重发验证码".
		text.setText("(" + millisUntilFinished / 1000 + ")重发验证码");
	}
}
