/*
 * Implemented by a list's context; ListDataProvider checks for it when it wires up row buttons.
 */
package com.fenrerel.interfaces;

import android.app.Activity;

/**
 * Hands list rows the object whose @ItemEventId methods handle their buttons.
 */
public interface IItemEventHandlerContainer {
	Activity getActivity();

	/**
	 * The @ItemEventHandler object, or null.
	 */
	Object getItemEventHandler();
}
