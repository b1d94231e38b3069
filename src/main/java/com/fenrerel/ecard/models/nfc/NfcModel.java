/*
 * Reads a card from an NFC intent. The tag extra is wrapped as IsoDep, read by XmECardReader on
 * the caller's thread, and then closed. Any non-null result is handed to ThreadUtil.post, which
 * sends a READ_NFC_RESULT notification carrying it. TECHLISTS and FILTERS describe IsoDep
 * tech-discovered dispatch for any MIME type.
 */
package com.fenrerel.ecard.models.nfc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Parcelable;

import com.fenrerel.ecard.models.nfc.tech.TagAdapter;
import com.fenrerel.mvc.Model;
import com.fenrerel.utils.ThreadUtil;

@SuppressLint("NewApi")
public class NfcModel extends Model {

	private final Activity context;
	public static final String READ_NFC_RESULT="readNfcResult";
	public NfcModel(Activity activity) {
		this.context = activity;
	}

	public static String[][] TECHLISTS = null;
	public static IntentFilter[] FILTERS = null;
	static {
		// Any exception is swallowed, leaving both arrays null.
		try {

			TECHLISTS = new String[][] { new String[] { IsoDep.class.getName() } };
			FILTERS = new IntentFilter[] { new IntentFilter(
					NfcAdapter.ACTION_TECH_DISCOVERED, "*/*") };
		} catch (Exception e) {
		}
	}
	
	
	private void load(Parcelable p) {
		final Tag tag = (Tag) p;
		IsoDep isoDep = IsoDep.get(tag);
		// Tags without IsoDep are ignored silently.
		if (isoDep != null) {
			TagAdapter adapter = new TagAdapter(isoDep);
			adapter.connect();
			INfcReader reader = new XmECardReader();
			final NfcResult result;
			try {
				result = reader.read(adapter);
			} finally {
				adapter.close();
			}
			if (result != null) {
				ThreadUtil.post(new Runnable() {
					
					@Override
					public void run() {
						NfcModel.this.sendNotification(READ_NFC_RESULT, result);
					}
				});
			}
		}
	}

	/**
	 * Returns true whenever the intent carries a tag, even if nothing was read.
	 */
	public boolean onNewIntent(Intent intent) {
		Parcelable p = intent
				.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		boolean result;
		if (p != null) {
			load(p);
			result = true;
		} else {
			result = false;
		}
		return result;
	}
	
	public void onResume(){

	}
	
	public void onPause(){
		
	}

}
