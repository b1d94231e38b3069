/*
 * Shows the annual-review record handed over through ModelHelper list data, lets the user correct
 * it and submits it through ExamModel.upload. onSetContent copies the record into map, fills the
 * form from it and uses the "status" value to pick a prompt, or for "9" to lock every field except
 * the phone. The pickers, the school notification and the submit handler write edits back into the
 * same map, which is then uploaded whole. The upload notification chooses the closing dialog from
 * the same status. An advertisement banner is fed by ExamAdvDataProvider and started and stopped
 * with the activity's resume and pause.
 */
package com.fenrerel.ecard.ui.activity.exam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.auto.tools.FormError;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.ExamModel;
import com.fenrerel.ecard.models.vos.ExamAdvListVo;
import com.fenrerel.ecard.models.vos.ExamSchoolListVo;
import com.fenrerel.interfaces.DialogListener;
import com.fenrerel.interfaces.IListDataProviderListener;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.utils.Alert;
import com.fenrerel.utils.MemoryUtil;
import com.fenrerel.utils.ThreadUtil;
import com.fenrerel.utils.ValidateUtil;
import com.fenrerel.utils.ViewUtil;
import com.fenrerel.widget.AdvView;
import com.fenrerel.widget.LoadingImageView;
import com.fenrerel.widget.RadioGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

@EventHandler
@Observer
public class ExamInfoActivity extends BaseActivity implements
		IListDataProviderListener<ExamAdvListVo> {

	/**
	 * Banner whose items are drawn by onInitializeView; it runs only between onResume and onPause.
	 */
	AdvView<ExamAdvListVo> advView;
	private Bundle examInfo;
	/**
	 * Working copy of the record; every submit path mutates and uploads this same map rather than
	 * a fresh one.
	 */
	private Map<String, Object> map;

	/**
	 * Index-aligned with areaNames: a code at position i is shown as the name at position i, so
	 * both arrays must keep the same order and length.
	 */
	private final String[] areaCodes = { "611", "612", "613", "614", "615",
			"616" };
	private static final String[] areaNames = { "思明区", "湖里区", "同安区", "翔安区",
			"集美区", "海沧区" };
	/**
	 * Linear search for a code; for example "613" gives 2, the third name.
	 */
	private final int getAreaIndex(String code) {
		for (int i = 0; i < areaCodes.length; i++) {
			if (areaCodes[i].equals(code)) {
				return i;
			}
		}

		// An unknown or null code falls back to index 0, so the first area is shown and
		// preselected instead of failing.
		return 0;
	}

	private final String getAreaName(String code) {
		return areaNames[getAreaIndex(code)];
	}

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_exam_info);
		setTitle("年审信息确认");
		// Reads the Bundle that ExamQuerySuccessCommand stores with ModelHelper.setListData before
		// starting this activity.
		examInfo = (Bundle) ModelHelper.getListData();
		map = MemoryUtil.bundleToMap(examInfo);
		advView = (AdvView) this.findViewById(R.id.adv_view);
		advView.setDataProvider(new ExamAdvDataProvider(this));
		txtPhone = ((EditText) this.findViewById(R.id.id_phone));
		txtIdCard = ((EditText) this.findViewById(R.id.id_idcard_no));
		// Phone and ID are set through ViewUtil after the EditText lookups; txtPhone and txtIdCard
		// are then read back at submit time.
		ViewUtil.setTextFieldValue(this, R.id.id_phone,
				(String) map.get("telephone"));
		ViewUtil.setTextFieldValue(this, R.id.id_idcard_no,
				(String) map.get("idcard"));
		ViewUtil.setTextFieldValue(this, R.id.id_birthday,
				(String) map.get("birthdaydate"));
		ViewUtil.setTextFieldValue(this, R.id.id_area,
				getAreaName((String) map.get("areacode")));
		ViewUtil.setTextFieldValue(this, R.id.id_name,
				(String) map.get("name"));
		ViewUtil.setTextFieldValue(this, R.id.id_user_id,
				(String) map.get("custno"));

		txtArea = ((TextView) this.findViewById(R.id.id_area));
		txtBirth = ((TextView) this.findViewById(R.id.id_birthday));
		txtSchool = ((TextView) this.findViewById(R.id.id_school));
		txtSchool.setText((String) map.get("schoolname"));

		// Each group maps button positions to the string codes the record uses, and only then
		// selects the record's value; setting the value before the mapping would leave no button
		// matching it.
		typeGroup = (RadioGroup) findViewById(R.id.id_type);
		typeGroup.setValue(0, "00");
		typeGroup.setValue(1, "01");
		typeGroup.setValue(map.get("credentialstype"));

		sexGrup = (RadioGroup) findViewById(R.id.id_sex);
		sexGrup.setValue(0, "0");
		sexGrup.setValue(1, "1");
		sexGrup.setValue(map.get("sexflag"));

		isLocal = (RadioGroup) findViewById(R.id.id_is_local);
		isLocal.setValue(0, "0");
		isLocal.setValue(1, "1");
		isLocal.setValue(map.get("authflag"));
		// Status "2", "4" and "5" only show a prompt and leave the form editable; "9" marks a
		// confirmed record that is shown read-only.
		boolean enable=true;
		if(map.get("status").equals("2")){
			Alert.alert(this, "温馨提示", "年审之前需要提交确认您的信息");
		}else if(map.get("status").equals("4")){
			Alert.alert(this, "温馨提示", "本卡年审没有通过，原因是:"+map.get("statusinfo"));
		}else if(map.get("status").equals("5")){
			Alert.alert(this, "温馨提示", "本次审核没有通过，请再次提交资料");
		}else if(map.get("status").equals("9")){
			enable=false;
		}
		
		image1=(ExamUploadImageView) findViewById(R.id.id_btn);
		image2=(ExamUploadImageView) findViewById(R.id.id_btn1);
		image1.setMethod(ExamUploadImageView.METHOD_ALBUM);
		image2.setMethod(ExamUploadImageView.METHOD_ALBUM);
		// Stored photos arrive as Base64 text; an empty or missing value leaves the picker blank
		// so the user must choose a new image.
		String pic=(String) map.get("picblob");
		if(!TextUtils.isEmpty(pic)){
			image1.setBase64(pic);
		}
		pic=(String) map.get("picblob1");
		if(!TextUtils.isEmpty(pic)){
			image2.setBase64(pic);
		}
		// In read-only mode the photo pickers are hidden and every input except the phone is
		// disabled, matching the status "9" submit branch, which sends only the phone.
		if(!enable){
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.GONE);
			sexGrup.setEnabled(false);
			isLocal.setEnabled(false);
			typeGroup.setEnabled(false);
			txtSchool.setEnabled(false);
			findViewById(R.id.exam_select_school).setEnabled(false);
			txtIdCard.setEnabled(false);
			txtBirth.setEnabled(false);
			findViewById(R.id.btn_birth).setEnabled(false);
			findViewById(R.id.btn_area).setEnabled(false);
		}
	}

	@EventHandler.EventHandlerId(id = R.id.exam_select_school)
	public void onBtnSelSchool() {
		this.startActivity(new Intent(this, ExamSchoolActivity.class));
	}

	@SuppressLint("SimpleDateFormat")
	private Date getDateFormText() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (!TextUtils.isEmpty(txtBirth.getText().toString())) {
			try {
				return sdf.parse(txtBirth.getText().toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@SuppressLint("SimpleDateFormat")
	@EventHandler.EventHandlerId(id = R.id.btn_birth)
	public void onBtnBirth() {
		final DatePicker datePicker = new DatePicker(this);
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Starting date order: the field's current text, then the record's birthday, then today
		// from Calendar.getInstance().
		Date startDate = getDateFormText();
		if (startDate == null && map.get("birthdaydate") != null) {
			String date = (String) map.get("birthdaydate");
			try {
				startDate = sdf.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		Calendar c = Calendar.getInstance();
		if (startDate != null) {
			c.setTime(startDate);
		}
		// Calendar months are zero-based like DatePicker's, so the values pass through unchanged.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
					}
				});
		Alert.popup(this, datePicker, "选择生日", Alert.BUTTON_OK,
				new DialogListener() {
					public void onDialogButton(int evtId) {
						// Rebuilds the date from the picker and writes it back as yyyy-MM-dd, the
						// same format getDateFormText parses.
						Calendar c = Calendar.getInstance();
						c.set(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth());
						txtBirth.setText(sdf.format(c.getTime()));
					}
				});
	}

	@EventHandler.EventHandlerId(id = R.id.btn_area)
	public void onBtnArea() {
		// The preselected row comes from the code currently in map, which earlier selections have
		// already updated.
		Alert.select(this, "选择地区", areaNames, getAreaIndex((String) map
				.get("areacode")), new Alert.IOnSelect<String>() {

			public void onSelectData(int index, String data) {

				txtArea.setText(data);
				// The chosen row index maps straight back to its code, so the upload carries the
				// code, not the displayed name.
				map.put("areacode", areaCodes[index]);

			}
		});
	}

	/**
	 * Only this notification sets schoolCode; while it stays null the submit keeps the record's
	 * existing "schoolcode".
	 */
	@NotificationMethod("schoolHasChanged")
	public void onSchoolHasChanged(ExamSchoolListVo info) {
		txtSchool.setText(info.name);
		schoolCode = info.code;
	}

	/**
	 * Only credential type "00" is checked, and only for a length of 15 or 18 characters; other
	 * types pass once a type is selected.
	 */
	private void checkIdCard(boolean updateBirth) throws FormError {

		if (typeGroup.getValue() == null) {
			throw new FormError("请选择证件类型");
		}
		if (typeGroup.getValue().equals("00")) {
			String msg = null;
			String id = txtIdCard.getText().toString();
			if ((id.length() == 15) || (id.length() == 18)) {
				// 匹配成功
			} else {
				msg = "身份证不符合规则";
			}
			if (msg != null) {
				throw new FormError(msg);
			}
			// When asked, the field is overwritten with the birthday ValidateUtil derives from the
			// ID number.
			if (updateBirth) {
				txtBirth.setText(ValidateUtil.getIDCardBirth(txtIdCard
						.getText().toString()));
			}
		}

	}

	RadioGroup sexGrup;
	RadioGroup typeGroup;
	RadioGroup isLocal;
	private TextView txtSchool;
	private String schoolCode;
	private TextView txtBirth;
	private EditText txtIdCard;
	private TextView txtArea;
	private EditText txtPhone;
	ExamUploadImageView image1,image2;

	String sexflag, credtype, authflag;
	String base64;
	String base641;
	@EventHandler.EventHandlerId(id = R.id.senior_submit)
	public void onBtnSubmit() {
		// Any status other than "9" runs the full check chain; each failed check shows one toast
		// and returns, so the first missing item is reported.
		if(!map.get("status").equals("9")){
			if (image1.hasImage() == false) {
				Alert.showShortToast("请选择身份证");
				return;
			}
			if (image2.hasImage() == false) {
				Alert.showShortToast("请选择学生证");
				return;
			}
			if (TextUtils.isEmpty(txtBirth.getText())) {
				Alert.showShortToast("请选择生日");
				return;
			}
			try {
				// Called with false so the user's chosen birthday is kept and compared below
				// instead of being overwritten.
				checkIdCard(false);
				
				// For an ID card, the chosen birthday must equal the one derived from its number.
				String birth =ValidateUtil.getIDCardBirth(txtIdCard.getText().toString());
				if(typeGroup.getValue().equals("00") && !birth.equals(txtBirth.getText())){
					Alert.showShortToast("生日和身份证格式不符");
					return;
				}
			} catch (FormError e) {
				e.printStackTrace();
				Alert.showShortToast(e.getMessage());
				return;
			}
			
			try {
				authflag = (String) isLocal.getValue();
				if (authflag == null) {
					Alert.showShortToast("请选择是否本地户口");
					return;
				}
	
			} catch (FormError e) {
				e.printStackTrace();
			}
			try {
				credtype = (String) typeGroup.getValue();
			} catch (FormError e) {
				e.printStackTrace();
			}
	
			try {
				sexflag = (String) sexGrup.getValue();
				if (sexflag == null) {
					Alert.showShortToast("请选择性别");
					return;
				}
	
			} catch (FormError e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(txtSchool.getText().toString())) {
				Alert.showShortToast("请选择学校");
				return;
			}
			// Trimmed length must be 7 or 11 before the ValidateUtil.isTel check runs; for example
			// a 12-digit entry stops here.
			String phone = txtPhone.getText().toString().trim();
			if (phone.length() != 7 && phone.length() != 11) {
				Alert.showShortToast("请输入正确的电话号码");
	
				return;
			}
			if(!ValidateUtil.isTel(phone)){
				Alert.showShortToast("请输入正确的电话号码");
				return;
			}
			// The wait dialog covers the image encoding; the first runnable fills base64 and
			// base641, which the second checks before building the upload.
			Alert.wait(this, "正在处理图片...");
			ThreadUtil.newTask(this, new Runnable() {
	
				public void run() {
					base64 = image1.getBase64();
					base641 = image2.getBase64();
	
				}
			}, new Runnable() {
	
				public void run() {
					// A null from either image view aborts the upload with a prompt to choose
					// another picture.
					if(base64==null||base641==null){
						Alert.showShortToast("提交失败，请尝试重新换一张图片");
						return;
					}
					map.put("birthdaydate", txtBirth.getText());
					map.put("authflag", authflag);
					map.put("telephone", txtPhone.getText().toString());
					map.put("schoolname", txtSchool.getText().toString());
					map.put("picblob", base64);
					map.put("picblob1", base641);
					// Keeps the record's school code when no school was picked through the
					// notification.
					map.put("schoolcode",
							schoolCode == null ? map.get("schoolcode") : schoolCode);
	
					map.put("cardpan", map.get("cardpan"));
					map.put("credentialstype", credtype);
					map.put("sexflag", sexflag);
					map.put("idcard", txtIdCard.getText().toString());
					ModelHelper.getModel(ExamModel.class).upload(map);
				}
			});
		}else{
			// In read-only mode only a non-empty phone is required, and the upload resends the
			// record with just the telephone replaced.
			if(TextUtils.isEmpty(txtPhone.getText().toString())){
				Alert.showShortToast("请输入手机号码");
				return;
			}
			map.put("telephone", txtPhone.getText().toString());
			ModelHelper.getModel(ExamModel.class).upload(map);
		}
	}
	
	@NotificationMethod("exam_api/upload")
	public void onUploadSuccess(boolean success){
		// The dialog follows the status the record was loaded with: a confirmed record moves on to
		// ExamReadyActivity, and any other closes this screen.
		if(map.get("status").equals("9")){
			String msg="信息确认成功，您需在带有NFC功能的手机或自助补登机上完成年审写卡";
			Alert.alert(ModelHelper.getActivity(), "温馨提示", msg,new DialogListener() {
				
				@Override
				public void onDialogButton(int id) {
					ActivityUtil.startActivity(ExamReadyActivity.class);
					ExamInfoActivity.this.finish();
				}
			});
		}else{
			Alert.alert(this, "温馨提示", "信息提交成功，您需在提交之日起2个工作日后在带有NFC功能的手机或自助补登机上完成年审写卡",new DialogListener() {
				
				@Override
				public void onDialogButton(int id) {
					ExamInfoActivity.this.finish();
				}
			});
		}
	}

	/**
	 * Each banner view is treated as a LoadingImageView and given the item's image address.
	 */
	public void onInitializeView(View view, ExamAdvListVo data,
			int position) {
		LoadingImageView imageView = (LoadingImageView) view;
		imageView.load(data.img);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every successful result goes to both image views; cancelled or failed results reach
		// neither.
		if(resultCode==Activity.RESULT_OK){
			image1.parseResult(requestCode, data);
			image2.parseResult(requestCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		advView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		advView.stop();
	}
}
