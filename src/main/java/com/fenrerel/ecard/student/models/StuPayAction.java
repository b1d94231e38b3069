/*
 * Configures the shared pay flow with the book_api pre-pay and payment-notify endpoints.
 */
package com.fenrerel.ecard.student.models;

import com.fenrerel.paylib.BasePayAction;

public class StuPayAction extends BasePayAction {

	public StuPayAction() {
		super("book_api/pre_pay", "book_api/pay_notify");
	}

}
