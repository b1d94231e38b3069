/*
 * Handles the "exam_api/query" result and routes the user by its numeric status. An empty status
 * is treated as 2, and a non-numeric one throws NumberFormatException to the notifier. Status 2, 5
 * and 9, and 4 after the OK button, store the whole result as a Bundle with
 * ModelHelper.setListData and open ExamInfoActivity, which reads it back. Status 0 opens
 * ExamReadyActivity; 1 and 3 only show a message; any other value does nothing.
 */
package com.fenrerel.ecard.ui.activity.exam;

import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.tools.Command;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.utils.DateTimeUtil_M;
import com.fenrerel.interfaces.DialogListener;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.MemoryUtil;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamQuerySuccessCommand extends Command{
	@NotificationMethod("exam_api/query")
	public void onQuerySuccess(final JSONObject result) throws NumberFormatException, JSONException{
		int status;
		if(result.get("status").equals("")){
			status=2;
		}else{
			status=Integer.parseInt(String.valueOf(result.get("status")));
		}
		switch(status){
		case 0:
			ActivityUtil.startActivity(ExamReadyActivity.class);
			break;
		case 1:
			// The clear date arrives as yyyyMMdd and is shown as yyyy-MM-dd; if it cannot be
			// parsed the raw text is shown.
			String date=result.getString("cleardate");
			try {
				date = DateTimeUtil_M.convertFormat(date, "yyyyMMdd", "yyyy-MM-dd");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Alert.alert(ModelHelper.getActivity(), "温馨提示", "本卡已经年审完毕\n该卡优惠有效到期日为\n"+date);
			break;
		case 2:
		case 5:
		case 9:
			try {
				ModelHelper.setListData(MemoryUtil.jsonToBundle(result));
				ActivityUtil.startActivity(ModelHelper.getActivity(), ExamInfoActivity.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		case 3:
			Alert.alert(ModelHelper.getActivity(), "您的资料已经提交，请等待后台审核");
			break;
		case 4:
			Alert.alert(ModelHelper.getActivity(), "温馨提示", result.getString("statusinfo"),new DialogListener() {
				
				@Override
				public void onDialogButton(int which) {
					// Only the OK button leads to the edit form; any other button just closes the
					// dialog.
					if(which==R.id._id_ok){
						try {
							ModelHelper.setListData(MemoryUtil.jsonToBundle(result));
							ActivityUtil.startActivity(ModelHelper.getActivity(), ExamInfoActivity.class);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
		}
		
	}
}
