/*
 * Serializable snapshot of a card's number, balance and trade records, whose fields and getters
 * are bound to view ids through the annotations.
 */
package com.fenrerel.ecard.models.nfc;

import com.fenrerel.auto.Databind;
import com.fenrerel.auto.ViewId;
import com.fenrerel.dyecard.R;

import java.io.Serializable;
import java.util.ArrayList;

@Databind
public class NfcResult implements Serializable {

	private static final long serialVersionUID = 3779611124992114262L;

	@Databind
	public static class CardTradeVo implements Serializable{

		private static final long serialVersionUID = -5116026592278369465L;
		@ViewId(id=R.id.id_time)
		public String time;
		
		@ViewId(id=R.id.ecard_item_value)
		public String cash;
		
		
		public static final int TYPE_SUB = 0;
		public static final int TYPE_ADD = 1;
		@ViewId(id=R.id.ecard_item_type)
		public String getType(){
			// Any type other than TYPE_ADD, including the default 0, shows as payment; TYPE_ADD
			// shows as top-up.
			return type==TYPE_ADD?"充值":"支付";
		}
		
		@ViewId(id=R.id.ecard_item_type,type=3)
		public int getBackground(){
			return type==TYPE_ADD?R.drawable.ecard_consume_type_bg:R.drawable.ecard_item_type_bg;
		}
		
		public int type;
	}
	@ViewId(id=R.id.card_number)
	public String cardID;//卡号
	
	@ViewId(id=R.id.id_left)
	public String cash;//余额
	/**
	 * Stays null when the reader cannot select the service application.
	 */
	public ArrayList<CardTradeVo> list;
}
