/*
 * Host side of the plugin contract, called by AbsPlugin to show and inflate views. The three
 * onEventStartActivity overloads carry no data, any object, or a Serializable to the next plugin
 * screen.
 */
package com.fenrerel.plugin;

import android.app.Activity;
import android.view.View;

import java.io.Serializable;

/**
 * The screen that hosts a plugin: shows its view, inflates its layouts with the plugin's
 * resources and opens the plugin's other screens.
 */
public interface IPluginContainer {
	void onSetContentView(View view);

	View inflate(int id);

	void onEventStartActivity(Class<? extends IPlugin> clazz);

	void onEventStartActivity(Class<? extends IPlugin> clazz, Object data);

	void onEventStartActivity(Class<? extends IPlugin> clazz, Serializable data);

	Activity getActivity();
}
