/*
 * Passes the outcome of one pay of a given PayType to ECardPayModel: success asks the model to
 * notify the server, while errors and cancellation go straight to the model.
 */
package com.fenrerel.paylib;

/**
 * A pay of one type under way; its outcome goes to the pay model, which tells the screens.
 */
public class BasePay {
	protected final ECardPayModel model;
	private final PayType type;

	public BasePay(ECardPayModel model, PayType type) {
		this.model = model;
		this.type = type;
	}

	public PayType getType() {
		return type;
	}

	/** Paid: the server is told, and its answer is the pay result. */
	public void onPaySuccess() {
		model.notifyServer();
	}

	public void onPayError(int code, String message) {
		model.onPayError(code, message);
	}

	public void onPayCancel() {
		model.onPayCancel();
	}
}
