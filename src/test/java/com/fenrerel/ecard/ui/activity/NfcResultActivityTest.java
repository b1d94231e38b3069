/*
 * Builds an NfcResult by hand with a card number, balance and two trades, and passes it in the
 * "data" extra. It checks that NfcResultActivity shows the number and one row per trade, and that
 * row 1, the TYPE_ADD trade, carries the recharge label and its amount. No server runs; every
 * value the screen shows comes from the intent.
 */
package com.fenrerel.ecard.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.nfc.NfcResult;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NfcResultActivityTest {

	/**
	 * The time strings end in a space and are passed through as given.
	 */
	static NfcResult.CardTradeVo trade(String time, String cash, int type) {
		NfcResult.CardTradeVo vo = new NfcResult.CardTradeVo();
		vo.time = time;
		vo.cash = cash;
		vo.type = type;
		return vo;
	}

	@Test
	public void listsTheReadCardsTrades() {
		NfcResult result = new NfcResult();
		result.cardID = "3102000012345678";
		result.cash = "12.50";
		result.list = new ArrayList<NfcResult.CardTradeVo>();
		result.list.add(trade("2026.12.16 08:30 ", "1.00", NfcResult.CardTradeVo.TYPE_SUB));
		result.list.add(trade("2026.12.15 18:00 ", "50.00", NfcResult.CardTradeVo.TYPE_ADD));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NfcResultActivity.class).putExtra("data", result);
		NfcResultActivity activity = Robolectric.buildActivity(NfcResultActivity.class, intent).setup().get();

		assertEquals("3102000012345678", ((TextView) activity.findViewById(R.id.card_number)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.ecard_detail_list);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the second trade added, the TYPE_ADD one, so its type text is the recharge
		// label and its value is that trade's cash.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("充值", ((TextView) row.findViewById(R.id.ecard_item_type)).getText().toString());
		assertEquals("50.00", ((TextView) row.findViewById(R.id.ecard_item_value)).getText().toString());
	}
}
