/*
 * A checked exception, so every validation step must declare or handle it.
 */
package com.fenrerel.auto.tools;

/**
 * A form value that is missing or wrong; the message is shown to the user.
 */
public class FormError extends Exception {

	private static final long serialVersionUID = 1L;

	public FormError(String message) {
		super(message);
	}
}
