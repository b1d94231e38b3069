/*
 * Base for models that publish events through Notifier and can leave the ModelHelper registry, so
 * the next getModel builds a fresh instance.
 */
package com.fenrerel.mvc;

import com.fenrerel.auto.tools.Notifier;

/**
 * A model class: it tells the observers through sendNotification.
 */
public abstract class Model {

	protected void sendNotification(String name, Object... args) {
		Notifier.notifyObservers(name, args);
	}

	/**
	 * Releases the model; a later ModelHelper.getModel makes a new one.
	 */
	public void destroy() {
		ModelHelper.remove(this);
	}
}
