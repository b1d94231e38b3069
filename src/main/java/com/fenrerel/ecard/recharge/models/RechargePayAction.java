/*
 * Binds the base pay flow to the recharge pre-pay and notify endpoints.
 */
package com.fenrerel.ecard.recharge.models;

import com.fenrerel.paylib.BasePayAction;

public class RechargePayAction extends BasePayAction {

	public RechargePayAction() {
		super(RechargeModel.RECHARGE_PRE_PAY, RechargeModel.PAY_NOTIFY);
	}
}
