/*
 * Shows the NfcResult passed in the "data" extra. ViewUtil writes its bound fields into the
 * layout's views, and its list of trades fills the list through a ListDataProvider on
 * item_nfc_result.
 */
package com.fenrerel.ecard.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.nfc.NfcResult;
import com.fenrerel.models.ListDataProvider;
import com.fenrerel.utils.ViewUtil;

/**
 * The card read over NFC ("data"): its number, balance and trades.
 */
public class NfcResultActivity extends BaseActivity {

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_nfc_result);
		setTitle("交易记录");
		// The extra must be present; a missing one leaves result null, and the lines below then
		// throw.
		NfcResult result = (NfcResult) getIntent().getSerializableExtra("data");
		ViewUtil.setBinddataViewValues(result, this);
		ListDataProvider<NfcResult.CardTradeVo> adapter = new ListDataProvider<NfcResult.CardTradeVo>(this,
				R.layout.item_nfc_result, null);
		adapter.setData(result.list, false);
		((ListView) findViewById(R.id.ecard_detail_list)).setAdapter(adapter);
	}
}
