/*
 * Shows the cashier for the order held by ECardPayModel, with one row for each pay type it offers.
 * A tap on the WXPay or account row calls model.pay with this activity as the listener.
 * onPrePaySuccess then hands WXPay its pre-pay info or opens the account form, whose OK posts
 * ACCOUNT_PAY and reports the outcome to the model's IPay. The activity finishes on the
 * IPay.pay_success notification.
 */
package com.fenrerel.ecard.pay;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.recharge.models.RechargeModel;
import com.fenrerel.interfaces.DialogListener;
import com.fenrerel.interfaces.IRequestResult;
import com.fenrerel.interfaces.IValueJsonTask;
import com.fenrerel.models.cache.CachePolicy;
import com.fenrerel.models.http.JsonTaskManager;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.paylib.ECardPayModel;
import com.fenrerel.paylib.IPay;
import com.fenrerel.paylib.IPayActionListener;
import com.fenrerel.paylib.PayType;
import com.fenrerel.paylib.WXPay;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.MD5Util;

/**
 * The cashier: the order set up in ECardPayModel, its fee and the pay types. A type is pre-paid
 * through the order's pay action, then paid with WeChat or from an e-card account (account and
 * password). It closes once the pay succeeds.
 */
@Observer
public class PayCashierActivity extends BaseActivity implements IPayActionListener {

	/**
	 * Set in onSetContent and used by every later step, which all read the same order and IPay
	 * from it.
	 */
	private ECardPayModel model;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pay_cashier);
		setTitle("收银台");
		model = ModelHelper.getModel(ECardPayModel.class);
		IPay.CashierInfo info = model.getCashierInfo();
		((TextView) findViewById(R.id.order_id)).setText("订单号：" + info.getOrderId());
		((TextView) findViewById(R.id.price)).setText(info.getFormatedPrice());
		ViewGroup container = (ViewGroup) findViewById(R.id._container);
		for (final PayType type : model.getPayTypes()) {
			View item = getLayoutInflater().inflate(R.layout.item_cashier, container, false);
			((TextView) item.findViewById(R.id.title)).setText(name(type));
			((ImageView) item.findViewById(R.id.img)).setImageResource(icon(type));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only these two types start a pay. Any other row shows a not-supported toast
					// and starts no pay.
					if (type == PayType.PAY_WEIXIN || type == PayType.PAY_ETONGKA) {
						model.pay(type, PayCashierActivity.this);
					} else {
						Alert.showShortToast("暂不支持该支付方式");
					}
				}
			});
			container.addView(item);
		}
	}

	/**
	 * Every type other than the three named cases gets the default label, just as icon gives it
	 * the default image.
	 */
	private static String name(PayType type) {
		switch (type) {
		case PAY_WEIXIN:
			return "微信支付";
		case PAY_ETONGKA:
			return "e通卡账户支付";
		case PAY_ALIPAY:
			return "支付宝";
		default:
			return "银联支付";
		}
	}

	private static int icon(PayType type) {
		switch (type) {
		case PAY_WEIXIN:
			return R.drawable.weixin_pay;
		case PAY_ETONGKA:
			return R.drawable.ecard_pay;
		case PAY_ALIPAY:
			return R.drawable.ali_pay;
		default:
			return R.drawable.union_pay;
		}
	}

	@Override
	public void onPrePaySuccess(String prePayInfo) {
		// Only the WXPay and account types ever reach model.pay, so a pay that is not WXPay is
		// taken as the account pay and gets the form.
		if (model.getPay() instanceof WXPay) {
			((WXPay) model.getPay()).pay(this, prePayInfo);
		} else {
			showAccountPay();
		}
	}

	/**
	 * Nothing is done here, and closing waits for the pay_success notification.
	 */
	@Override
	public void onNotifyServerSuccess(Object result) {
	}

	/**
	 * The account pay form: OK pays from the account, cancel cancels the pay.
	 */
	private void showAccountPay() {
		// The form's fee comes from getOrderInfo, while the header read getCashierInfo.
		final View form = getLayoutInflater().inflate(R.layout.activity_ecard_account_pay, null);
		((TextView) form.findViewById(R.id.ec_fee)).setText(model.getOrderInfo().getFormatedPrice());
		Alert.popup(this, form, "e通卡账户支付", Alert.BUTTON_OK | Alert.BUTTON_CANCEL, new DialogListener() {
			@Override
			public void onDialogButton(int id) {
				if (id == R.id._id_ok) {
					accountPay(((TextView) form.findViewById(R.id.ec_account)).getText().toString(),
							((TextView) form.findViewById(R.id.ec_pwd)).getText().toString());
				} else {
					// Any button other than OK, cancel included, cancels the pay on the model's
					// IPay.
					model.getPay().onPayCancel();
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void accountPay(String account, String password) {
		IValueJsonTask<Object> task = (IValueJsonTask<Object>) JsonTaskManager.getInstance()
				.createValueJsonTask(RechargeModel.ACCOUNT_PAY, Object.class, CachePolicy.CachePolity_NoCache);
		IRequestResult<Object> listener = new IRequestResult<Object>() {
			@Override
			public void onRequestSuccess(Object result) {
				// Success and failure both go to the model's IPay, and a failure always carries
				// code -1 with the server's message.
				model.getPay().onPaySuccess();
			}

			@Override
			public void onRequestError(String errMsg, boolean isNetworkError) {
				model.getPay().onPayError(-1, errMsg);
			}
		};
		// The password is hashed with MD5Util.md5Appkey before sending, while the account goes as
		// typed. Empty fields are not checked and go out as empty strings.
		task.put("order_id", model.getOrderInfo().getOrderId()).put("account", account)
				.put("password", MD5Util.md5Appkey(password)).setErrorListener(listener).setWaitMessage("正在支付...");
		task.setListener(listener);
		task.execute();
	}

	@NotificationMethod("IPay.pay_success")
	public void onPaySuccess(Object result) {
		finish();
	}
}
