package com.fenrerel.ecard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fenrerel.dyecard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionItemActivityTest {
	@Test
	public void showsTitleAndClosesOnLeftButton() {
		QuestionItemActivity activity = Robolectric.buildActivity(QuestionItemActivity.class).setup().get();
		assertEquals("常见问题和解答", ((TextView) activity.findViewById(R.id._title_text)).getText().toString());
		activity.findViewById(R.id._title_left).performClick();
		assertTrue(activity.isFinishing());
	}
}
