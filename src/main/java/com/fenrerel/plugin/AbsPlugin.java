/*
 * Gives plugin screens an activity-like API over a host container. onAttach must run first,
 * because setContentView goes through the container. createView then calls the subclass's
 * onCreateView, which should call setContentView, and returns whatever view was set. The lifecycle
 * callbacks are empty, so a subclass overrides only the ones it needs.
 */
package com.fenrerel.plugin;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.fenrerel.interfaces.IItemEventHandlerContainer;

/**
 * Base of a plugin screen: a plugin sets its view in onCreateView with setContentView, and opens
 * its other screens through container.onEventStartActivity.
 */
public abstract class AbsPlugin implements IPlugin {
	protected IPluginContainer container;
	protected Resources resources;
	protected AssetManager assets;
	protected IItemEventHandlerContainer itemEventContainer;
	private View view;

	public void onAttach(IPluginContainer container, Resources resources, AssetManager assets,
			IItemEventHandlerContainer itemEventContainer) {
		this.container = container;
		this.resources = resources;
		this.assets = assets;
		this.itemEventContainer = itemEventContainer;
	}

	/** Sets the screen's view, with setContentView. */
	protected abstract void onCreateView(Bundle savedInstanceState);

	@Override
	public View createView(Bundle savedInstanceState) {
		onCreateView(savedInstanceState);
		// Null when onCreateView never called setContentView.
		return view;
	}

	/** Inflates the layout with the plugin's resources and shows it. */
	protected void setContentView(int layoutId) {
		// The container inflates the layout rather than a local inflater, so the id resolves
		// against the plugin's resources.
		setContentView(container.inflate(layoutId));
	}

	protected void setContentView(View view) {
		this.view = view;
		// The view is stored before the container shows it, so findViewById works as soon as this
		// returns.
		container.onSetContentView(view);
	}

	protected View findViewById(int id) {
		// Searches only the view set by setContentView; calling it before then throws a
		// NullPointerException.
		return view.findViewById(id);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}
}
