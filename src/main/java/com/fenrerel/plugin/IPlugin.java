/*
 * Contract between a plugin screen and its host. The host asks for the view, then forwards the
 * listed lifecycle events and activity results to the plugin.
 */
package com.fenrerel.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * A plugin screen, shown by a plugin container (DLActivity) that forwards its lifecycle to it.
 */
public interface IPlugin {
	/** Builds the screen's view and hands it to the container; returns it. */
	View createView(Bundle savedInstanceState);

	String getTitle();

	void onSaveInstanceState(Bundle outState);

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onResume();

	void onStop();

	void onDestroy();
}
