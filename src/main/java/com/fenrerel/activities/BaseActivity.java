/*
 * Base of the app's plain screens; each lifecycle hook forwards to ScreenSupport, which keeps the
 * behaviour shared with BaseFragmentActivity.
 */
package com.fenrerel.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fenrerel.interfaces.IItemEventHandlerContainer;

/**
 * A screen: onCreate calls onSetContent, then binds the @EventHandler methods. Its layout's title
 * bar (_title_text, _title_left) shows setTitle and closes the screen. An @Observer screen gets
 * notifications while it lives; an @ItemEventHandler screen handles its list rows' buttons.
 */
public abstract class BaseActivity extends Activity implements IItemEventHandlerContainer {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Observer registration comes before onSetContent, so a notification sent while the
		// subclass builds its content already reaches it.
		ScreenSupport.onCreate(this);
		onSetContent(savedInstanceState);
		// Binding must follow onSetContent, because handlers' views are looked up by id and exist
		// only once the layout is set.
		ScreenSupport.bindEvents(this);
	}

	protected abstract void onSetContent(Bundle savedInstanceState);

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every new content view gets its title bar's close button wired again.
		ScreenSupport.onContentChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		ScreenSupport.onContentChanged(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		ScreenSupport.setTitle(this, title);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the framework tears the screen down, so no notification reaches a
		// destroyed screen.
		ScreenSupport.onDestroy(this);
		super.onDestroy();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Object getItemEventHandler() {
		// This screen when it carries @ItemEventHandler, otherwise null.
		return ScreenSupport.getItemEventHandler(this);
	}
}
