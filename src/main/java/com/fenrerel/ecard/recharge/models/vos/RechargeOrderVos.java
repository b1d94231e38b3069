/*
 * Recharge order record filled from one JSON object, whose annotated fields and getters feed view
 * binding for a list row. fromJson must run before any status getter: status stays null until
 * then, and the shared button visibility is computed only there.
 */
package com.fenrerel.ecard.recharge.models.vos;

import android.annotation.SuppressLint;
import android.view.View;

import com.fenrerel.auto.Databind;
import com.fenrerel.auto.ViewId;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.utils.DateTimeUtil_M;
import com.fenrerel.interfaces.IJsonValueObject;

import java.io.Serializable;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

@Databind
@SuppressLint("DefaultLocale")
public class RechargeOrderVos implements IJsonValueObject,Serializable {
	
	private static final long serialVersionUID = 1L;
	@ViewId(id=R.id.id_idcard)
	public String cardId;
	/**
	 * Amount in hundredths, so 1234 is shown by getFeeText as ¥12.34.
	 */
	public int fee;
	@ViewId(id=R.id.order_id)
	public String orderId;
	@ViewId(id=R.id.id_time)
	public String orderTime;
	
	//由isFinish()确定是否完成,由isCancel()确定是否取消
	public String status;
	
	public int payType;
	
	/**
	 * View visibility constant shared by both row buttons; it is set only in fromJson.
	 */
	private int isButtonVisible;
	
	@Override
	public void fromJson(JSONObject json) throws JSONException {
		cardId=json.getString("CARD_ID");
		fee=json.getInt("FEE");
		orderId = json.getString("ORDER_ID");
		orderTime = json.getString("ORDER_TIME");
		status = json.getString("STATUS");
		payType = json.getInt("PAY_TYPE");
		try {
			// If parsing fails, the stack trace is printed and the raw JSON string stays in
			// orderTime.
			orderTime = DateTimeUtil_M.convertFormat(orderTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Cancelled or finished orders hide both buttons. INVISIBLE keeps their layout space; any
		// other status shows them.
		if(isCancel()||isFinish()){
			isButtonVisible=View.INVISIBLE;
		}else{
			isButtonVisible=View.VISIBLE;
		}
	}

	public boolean isCancel() {
		// Both "99" and "88" count as cancelled. An unknown code is neither cancelled nor
		// finished.
		return status.equals("99") || status.equals("88");
	}
	
	public boolean isFinish(){
		return status.equals("10");
	}
	
	@ViewId(id=R.id.id_price)
	public String getFeeText(){
		return String.format("¥%.2f", fee/100f);
	}
	
	@ViewId(id=R.id.id_status)
	public String getStatusText(){
		// Repeats the isFinish and isCancel rules inline; any other code, including unknown ones,
		// reads as unfinished.
		return status.equals("10") ? "已完成" : status.equals("99")||status.equals("88") ? "已取消" : "未完成";
	}
	
	@ViewId(id=R.id.order_pay,type=1)
	public int isOKBtnVisible(){
		return isButtonVisible;
	}
	
	/**
	 * Returns the same value as isOKBtnVisible, so pay and refund buttons are always shown or
	 * hidden together.
	 */
	@ViewId(id=R.id.order_refund,type=1)
	public int isCancelBtnVisible(){
		return isButtonVisible;
	}
	
	public String getRechargeFeeText(){
		// Same amount without the currency sign, so 500 gives 5.00. String.format uses the default
		// locale, so the decimal separator can vary by device.
		return String.format("%.2f", fee/100f);
	}

}
