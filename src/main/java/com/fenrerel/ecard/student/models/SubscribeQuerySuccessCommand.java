/*
 * Handles a successful QUERY result by turning the order status into the next step for the user.
 * The whole result is converted to a Bundle and handed to ModelHelper before any dialog or screen
 * opens, so those screens can read it. The status then picks an alert, a dialog with a follow-up
 * action, or the info entry screen.
 */
package com.fenrerel.ecard.student.models;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.tools.Command;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.student.activity.StuProductActivity;
import com.fenrerel.ecard.student.activity.StudentInfoActivity;
import com.fenrerel.interfaces.DialogListener;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.MemoryUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeQuerySuccessCommand extends Command {
	
	/**
	 * Set again on each query result, so it holds the latest response.
	 */
	Bundle bundle = null;
	
	@NotificationMethod(StudentSubscribeModel.QUERY)
	public void onQuerySuccess(JSONObject result) throws JSONException {
		// It stays -1 when the status string is empty, and that value lands in the default branch.
		// A missing key makes getString throw JSONException, and non-numeric text makes parseInt
		// throw.
		int status = -1;
		if( !TextUtils.isEmpty(result.getString("status") )){
			status = Integer.parseInt(result.getString("status"));
		}
		
		bundle = MemoryUtil.jsonToBundle(result);
		// The parsed status is stored as an int under "Status", next to the raw fields copied from
		// the JSON.
		bundle.putInt("Status", status);
		ModelHelper.setListData(bundle);
		
		// Status 6, 0, -1 and any other value not listed send the user to the info form. For
		// example, an empty status gives -1, which opens StudentInfoActivity.
		switch (status) {
		case 1:
			Alert.alert(ModelHelper.getActivity(), "温馨提示", "您已提交，资料审核中，请耐心等待。",new DialogListener() {
				
				@Override
				public void onDialogButton(int which) {
					
				}
			});
			break;
		case 2:
			showPass();
			break;
		case 3:
			// The server's comment appears in the dialog as the reason for rejection.
			show(result.getString("comment"));
			break;
		// 已经付款
		case 4:
			 Alert.alert(ModelHelper.getActivity(), "已经付款,请等待发货");
			break;
		case 5:
			Alert.alert(ModelHelper.getActivity(), "温馨提示", "本订单已经完成,请等待收货");
			break;
		case 7:
			showHasPayDialog();
			break;
		default:
			ActivityUtil.startActivity(ModelHelper.getActivity(), StudentInfoActivity.class);
			break;
		}

	}
	
	/**
	 * The confirm button sends the user back to the info form to reissue the card. Cancel only
	 * closes the dialog.
	 */
	private void showHasPayDialog(){
		Alert.confirm(ModelHelper.getActivity(), "温馨提示", null, new DialogListener() {
			@Override
			public void onDialogButton(int which) {
				if(which == R.id._id_ok){
					ActivityUtil.startActivity(ModelHelper.getActivity(), StudentInfoActivity.class);
				}
			}
		}).setContent(R.layout.view_stu_dialog1).setOkText("补办卡").setCancelText("不用了");
	}
	
	/**
	 * Only the OK button opens the product screen for payment. Tapping outside the dialog
	 * dismisses it.
	 */
	private void showPass(){
		Alert.dialog(ModelHelper.getActivity(),Alert.BUTTON_OK | Alert.BUTTON_CANCEL).setOkText("去支付").setCancelOnTouchOutside(true)
		.setContent(R.layout.view_stu_dialog2)
		.setDialogListener(new DialogListener() {
			
			@Override
			public void onDialogButton(int which) {
				if( which == R.id._id_ok){
					ActivityUtil.startActivity(ModelHelper.getActivity(), StuProductActivity.class);
				}
			}
		}).show();
	}
	
	/**
	 * The comment is marked final so the content-view callback can read it after the layout is
	 * inflated.
	 */
	private void show(final String content) {
		Alert.dialog(ModelHelper.getActivity(),Alert.BUTTON_OK | Alert.BUTTON_CANCEL).setOkText("再次申请").setCancelText("取消申请").setCancelOnTouchOutside(true)
				.setContent(R.layout.view_stu_dialog3).setDialogListener(new DialogListener() {
					@Override
					public void onDialogButton(int which) {
						if( which == R.id._id_ok){
							ActivityUtil.startActivity(ModelHelper.getActivity(), StudentInfoActivity.class);
						}
					}
				}).setOnInitContentViewListener(new Alert.OnDialogInitContentView() {
					@Override
					public void onInitContentView(View view) {
						TextView text = (TextView) view.findViewById(R.id.text);
						text.setText("注：" + content);
					}
				}).show();
	}
	
	
	

}
