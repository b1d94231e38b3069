/*
 * Lets the user pick how to finish the review card write. The NFC button goes to TianYu.startExam
 * only when the device has an NFC adapter, and the other button opens ExamPointActivity.
 */
package com.fenrerel.ecard.ui.activity.exam;

import android.annotation.TargetApi;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.TianYu;
import com.fenrerel.utils.Alert;

public class ExamReadyActivity extends BaseActivity implements View.OnClickListener{
	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_exam_ready);
		setTitle("年审写卡");
		findViewById(R.id.btn_nfc).setOnClickListener(this);
		findViewById(R.id.btn_no_nfc).setOnClickListener(this);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_nfc:
			boolean isnfc=false;
			int sdkVersion = Build.VERSION.SDK_INT;
			// The adapter is looked up only above API 10; on older versions isnfc stays false and
			// the unsupported toast is shown.
			if (sdkVersion > Build.VERSION_CODES.GINGERBREAD_MR1) {
				NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
				// NfcAdapter.getDefaultAdapter returns null on hardware without NFC.
				if (nfcAdapter != null) {
					isnfc= true;
				}else
				{
					isnfc=false;
					
				}
			}
			if(isnfc){
				TianYu.startExam(getActivity());
			}else{
				Alert.showShortToast("本手机不支持nfc设备");
			}
			break;
		case R.id.btn_no_nfc:
			getActivity().startActivity(new Intent(getActivity(),ExamPointActivity.class));
			break;
		}
		
	}
}
