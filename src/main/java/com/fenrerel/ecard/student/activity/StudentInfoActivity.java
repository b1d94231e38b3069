/*
 * Shows a student card application form, fills it from the Bundle that ModelHelper.getListData
 * holds, and sends the edited values to StudentSubscribeModel. Values read at startup live in the
 * shared map, which submit and the success handler read again. Area and school choices are kept in
 * areaCode and schoolCode, and the school arrives through the "schoolHasChanged" notification.
 * onBtnSubmit checks the fields in a fixed order, then passes ThreadUtil.newTask two tasks: one
 * reads the three images as Base64, the other builds and submits the request. The outcome comes
 * back through the "book_api/submit" and "book_api/submit_error" notifications, and the ad view
 * runs between onResume and onPause.
 */
package com.fenrerel.ecard.student.activity;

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
import com.fenrerel.ecard.models.vos.ExamAdvListVo;
import com.fenrerel.ecard.models.vos.ExamSchoolListVo;
import com.fenrerel.ecard.student.models.StudentSubscribeModel;
import com.fenrerel.ecard.ui.activity.exam.ExamAdvDataProvider;
import com.fenrerel.ecard.ui.activity.exam.ExamSchoolActivity;
import com.fenrerel.ecard.ui.activity.exam.ExamUploadImageView;
import com.fenrerel.ecard.utils.DateTimeUtil_M;
import com.fenrerel.interfaces.DialogListener;
import com.fenrerel.interfaces.IListDataProviderListener;
import com.fenrerel.mvc.ModelHelper;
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
import java.util.HashMap;
import java.util.Map;

@EventHandler
@Observer
public class StudentInfoActivity extends BaseActivity implements IListDataProviderListener<ExamAdvListVo>{

	/**
	 * The Bundle read at startup; map is its Map form and is read again at submit time (CustNo,
	 * CardPan and others) and in onUploadSuccess (SavType).
	 */
	private Bundle queryInfo;
	private Map<String, Object> map;
	private TextView txtName,txtArea,txtBirth,txtSchool,txtPostCode,txtStudentId;
	/**
	 * Parallel to areaNames: entry i of one matches entry i of the other, which getAreaIndex,
	 * getAreaName and onBtnArea rely on, so reordering one requires reordering the other.
	 */
	private final String[] areaCodes = {"611", "612", "613", "614", "615", "616"};
	private static final String[] areaNames={"思明区", "湖里区", "同安区", "翔安区", "集美区", "海沧区"};
	private EditText txtIdCard;
	private EditText txtPhone;
	private RadioGroup sexGroup;
	RadioGroup typeGroup,isLocal;
	ExamUploadImageView image1,image2,image3;
	AdvView<ExamAdvListVo> advView;
	
	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_student_info);
		setTitle("办理学生卡");
		// The held list data must be a Bundle here, or this cast fails.
		queryInfo = (Bundle) ModelHelper.getListData();
		map = MemoryUtil.bundleToMap(queryInfo);

		advView = (AdvView) findViewById(R.id.adv_view);
		advView.setDataProvider(new ExamAdvDataProvider(this));

		txtPhone =  (EditText) findViewById(R.id.id_phone);
		txtIdCard =  (EditText) findViewById(R.id.id_idcard_no);
		txtPostCode = (TextView) findViewById(R.id.post_code);
		txtPostCode.setText((String) map.get("PostCode"));
		txtStudentId = (TextView) findViewById(R.id.id_student_card);
		txtStudentId.setText((String)map.get("StudentId"));
		
		ViewUtil.setTextFieldValue(this,R.id.id_phone,(String)map.get("Telephone"));
		ViewUtil.setTextFieldValue(this,R.id.id_idcard_no,(String)map.get("IDCard"));
		String date;
		try{
			
			// The stored birthday is converted from yyyyMMdd to yyyy-MM-dd for display, e.g.
			// "20050312" becomes "2005-03-12"; if conversion throws, the raw value is shown.
			date = DateTimeUtil_M.convertFormat((String)map.get("BirthdayDate"), "yyyyMMdd", "yyyy-MM-dd");
		}catch(Exception e){
			date = (String)map.get("BirthdayDate");
		}
		
		ViewUtil.setTextFieldValue(this,R.id.id_birthday,date);
		areaCode = (String)map.get("AreaCode");
		// An unknown or null code maps to index 0, so areaCode always ends up as one of areaCodes;
		// e.g. "699" becomes "611".
		areaCode = areaCodes[getAreaIndex(areaCode)];
		ViewUtil.setTextFieldValue(this,R.id.id_area,getAreaName(areaCode));
		txtName = (TextView) findViewById(R.id.id_name);
		txtName.setText((String) map.get("Name"));
		txtArea = (TextView) findViewById(R.id.id_area);
		txtBirth = (TextView) findViewById(R.id.id_birthday);
		txtSchool = (TextView) findViewById(R.id.id_school);
		txtSchool.setText((String) map.get("SchoolName"));
		typeGroup = (RadioGroup) findViewById(R.id.id_type);
		// Positions 0 and 1 carry "00" and "01", then the stored Credentialstype selects one; "00"
		// is the value checkIdCard validates as an ID card number.
		typeGroup.setValue(0,"00");
		typeGroup.setValue(1,"01");
		typeGroup.setValue(map.get("Credentialstype"));
		isLocal = (RadioGroup) findViewById(R.id.id_is_local);
		isLocal.setValue(0,"0");
		isLocal.setValue(1,"1");
		isLocal.setValue(map.get("AuthFLAG"));
		sexGroup = (RadioGroup) findViewById(R.id.id_sex);
		sexGroup.setValue(0,"0");
		sexGroup.setValue(1,"1");
		// A missing or empty SexFlag selects "0".
		if(TextUtils.isEmpty((String)map.get("SexFlag"))){
			sexGroup.setValue("0");
		}else{
			sexGroup.setValue(map.get("SexFlag"));
		}
		// Status must be present as an Integer; only -1 shows an alert, and any other status
		// continues silently.
		int status = (Integer)map.get("Status");
		switch(status){
		case -1:
			Alert.alert(this,"温馨提示","没有查询到本卡的预约信息，请输入预约信息新办学生卡");
			break;
		}

	    image1 = (ExamUploadImageView) findViewById(R.id.id_btn);
		image2 = (ExamUploadImageView) findViewById(R.id.id_btn1);
		image3 = (ExamUploadImageView) findViewById(R.id.id_btn2);
		
		// Method flags combine with bitwise OR, so the third view accepts both album and capture.
		image1.setMethod(ExamUploadImageView.METHOD_ALBUM);
		image2.setMethod(ExamUploadImageView.METHOD_ALBUM);
		image3.setMethod(ExamUploadImageView.METHOD_ALBUM | ExamUploadImageView.METHOD_CAPTURE);

		// Each stored image is restored only when its key is present; otherwise the view stays
		// empty and submit will ask for it.
		if(map.containsKey("img1")){
			image1.setBase64((String)map.get("img1"));
		}
		if(map.containsKey("img2")){
			image2.setBase64((String)map.get("img2"));
		}
		if(map.containsKey("img3")){
			image3.setBase64((String)map.get("img3"));
		}
		//将文本框变成可编辑状态
		txtName.setEnabled(true);
		isLocal.setEnabled(true);
		typeGroup.setEnabled(true);
		txtSchool.setEnabled(true);
		findViewById(R.id.exam_select_school).setEnabled(true);
		txtIdCard.setEnabled(true);
		txtBirth.setEnabled(true);
		findViewById(R.id.btn_birth).setEnabled(true);
		findViewById(R.id.btn_area).setEnabled(true);
	}
	
	@EventHandler.EventHandlerId(id = R.id.exam_select_school)
	public void onBtnSelSchool(){
		// No result is read from this activity; the chosen school comes back through the
		// schoolHasChanged notification.
		startActivity(new Intent(this,ExamSchoolActivity.class));
	}

	@SuppressLint("SimpleDateFormat")
	private Date getDateFormText() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		if(!TextUtils.isEmpty(txtBirth.getText().toString())){
		try {
			return dateFormat.parse(txtBirth.getText().toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}}
		return null;
	}

	@EventHandler.EventHandlerId(id = R.id.btn_birth)
	@SuppressLint("SimpleDateFormat")
	public void onBtnBirth(){
		final DatePicker datePicker = new DatePicker(this);
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = getDateFormText();
		// If both the field and the stored BirthdayDate fail to parse, or neither is there, the
		// picker opens on today's date.
		if(date==null && map.get("BirthdayDate")!=null){//说明没画面输入日期，则从订单获取原日期
			// The stored value is parsed with the same yyyy-MM-dd pattern as the field.
			String startDate = (String) map.get("BirthdayDate");
			try {
				date = dateFormat.parse(startDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
			
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		// DatePicker months are zero-based like Calendar.MONTH, so the values pass straight
		// through; the empty listener means the picker is read only when OK is pressed.
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

					}
				});
		Alert.popup(this,datePicker, "选择生日", Alert.BUTTON_OK | Alert.BUTTON_CANCEL, new DialogListener() {
			
			@Override
			public void onDialogButton(int id) {
				// Only OK writes the field, and cancel leaves it unchanged; e.g. year 2005, month
				// index 2 and day 12 format as "2005-03-12".
				if(id== R.id._id_ok){
					Calendar calendar = Calendar.getInstance();
					calendar.set(datePicker.getYear(),
							datePicker.getMonth(),
							datePicker.getDayOfMonth());
					txtBirth.setText(dateFormat.format(calendar.getTime()));
					
				}
			}
		});
	}
	
	/**
	 * Linear search returning the code's position, or 0 when no entry matches (null included), so
	 * callers never index past the arrays.
	 */
	private final int getAreaIndex(String code){
		int index = 0;
		for(String c:areaCodes){
			if(c.equals(code)){
				return index;
			}
			index ++;
		}
		return 0;
	}
	private final String getAreaName(String code){
		return areaNames[getAreaIndex(code)];
	}
	
	private String areaCode;
	/**
	 * 选择地区
	 */
	
	@EventHandler.EventHandlerId(id = R.id.btn_area)
	public void onBtnArea(){
		// The preselected item is the current area: the stored one until a pick replaces it.
		Alert.select(this, "选择地区", areaNames, getAreaIndex(areaCode),new Alert.IOnSelect<String>() {
			@Override
			public void onSelectData(int index,String data) {
				txtArea.setText(data);
				// The select list's index is valid for areaCodes because the two arrays are
				// parallel.
				areaCode = areaCodes[index];
			}
		});
	}
	
	@NotificationMethod("schoolHasChanged")
	public void onSchoolHasChanged(ExamSchoolListVo info){
		txtSchool.setText(info.name);
		schoolCode = info.code;
	}
	
	
	/**
	 * Only credential type "00" is checked: the length must be 15 or 18 and the number must pass
	 * one of the two ValidateUtil checks, and both failures give the same message. With autoBirth
	 * the birthday field is overwritten from the number; this class calls it only with false.
	 */
	private void checkIdCard(boolean autoBirth) throws FormError{
		if(typeGroup.getValue()==null){
			throw new FormError("请选择证件类型");
		}
		if(typeGroup.getValue().equals("00")){
			String error=null;
			String idcard = txtIdCard.getText().toString();
			if(idcard.length()!=15&&idcard.length()!=18){
				error="身份证不符合规则";
			}
			
			if (!ValidateUtil.isIdCardNo(idcard)
					&& !ValidateUtil.is15Idcard(idcard)) {
				error="身份证不符合规则";
			}
			
			if(error!=null){
				throw new FormError(error);
			}
			
			if(autoBirth){
				txtBirth.setText(ValidateUtil.getIDCardBirth(txtIdCard
					.getText().toString()));
			}
		}
	}
	
	/**
	 * Stays null until a school is picked in this session.
	 */
	private String schoolCode;

	// //////////////提交部分///////////////////////////
	String authflag, base64, base641, base642, credtype, studentId;
	String postCode;
	Map<String, String> submitMap = new HashMap<String, String>();
	
	@EventHandler.EventHandlerId(id=R.id.senior_submit)
	public void onBtnSubmit(){
		if (!image1.hasImage()) {
			Alert.showShortToast("请选择身份证");
			return;
		}
		if (!image2.hasImage()) {
			Alert.showShortToast("请选择学生证");
			return;
		}
		if (!image3.hasImage()) {
			Alert.showShortToast("请选择头像");
			return;
		}
		if (TextUtils.isEmpty(txtName.getText())) {
			Alert.showShortToast("请填写姓名");
			return;
		}
		
		if (TextUtils.isEmpty(txtBirth.getText())) {
			Alert.showShortToast("请选择生日");
			return;
		}
		// autoBirth is false here so the birthday field is not overwritten. A mismatch with an ID
		// card's number is reported instead of silently corrected; other credentials hold no birthday.
		try{
			checkIdCard(false);
			String date = ValidateUtil.getIDCardBirth(txtIdCard.getText().toString());
			if(typeGroup.getValue().equals("00") && !date.equals(txtBirth.getText())){
				Alert.showShortToast("生日和身份证格式不符");
				return;
			}
		}catch(FormError e){
			e.printStackTrace();
			Alert.showShortToast(e.getMessage());
			return;
		}
		try {
			// A null value stops submission, while a FormError from getValue is only logged and
			// submission goes on.
			authflag = (String) isLocal.getValue();
			if(authflag==null){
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

		if (TextUtils.isEmpty(txtSchool.getText().toString())) {
			Alert.showShortToast("请选择学校");
			return;
		}
		
		String phoneStr = txtPhone.getText().toString().trim();
		// The trimmed phone must be 7 or 11 characters and then pass ValidateUtil.isTel.
		if (phoneStr.length() != 7 && phoneStr.length() != 11) {
			Alert.showShortToast("请输入正确的电话号码");
			return;

		}
		if (!ValidateUtil.isTel(phoneStr)) {
			Alert.showShortToast("请输入正确的电话号码");
			return;
		}
		
		postCode = txtPostCode.getText().toString().trim();
		if (TextUtils.isEmpty(postCode)) {
			Alert.showShortToast("请输入邮政编码");
			return;
		}
		if(!ValidateUtil.isZipCode(postCode)){
			Alert.showShortToast("请输入正确的邮政编码");
			return;
		}
		
		studentId = txtStudentId.getText().toString().trim();
		if(TextUtils.isEmpty(studentId)){
			Alert.showShortToast("请输入学生证号");
			return;
		}

		// Encoding the images can be slow, so it is split from the request-building step through
		// ThreadUtil.newTask.
		Alert.wait(this, "正在处理图片...");
		
		ThreadUtil.newTask(this, new Runnable() {
			@Override
			public void run() {
				base64 =  image1.getBase64();
				base641 =  image2.getBase64();
				base642 =  image3.getBase64();
			}
		}, new Runnable() {
			
			@Override
			public void run() {
				// A null Base64 from the ID card or student card image ends submission with a
				// toast.
				if(base64==null||base641==null){
					Alert.showShortToast("提交失败，请尝试重新换一张图片");
					return;
				}
				Map<String, Object> submit = new HashMap<String, Object>();
				// Both keys are sent: "IDCard" carries the stored number and "idCard" the edited
				// field; the keys differ only in case.
				submit.put("IDCard", map.get("IDCard"));
				submit.put("name", txtName.getText().toString().trim());
				submit.put("credentialsType", credtype);
				submit.put("idCard", txtIdCard.getText().toString());
				submit.put("authFlag", authflag);
				submit.put("telephone", txtPhone.getText().toString());
				submit.put("postCode", postCode);
				submit.put("schoolName", txtSchool.getText().toString());
				submit.put("birthdayDate", txtBirth.getText());
				submit.put("cityCode", "592");
				submit.put("areaCode", areaCode);
				submit.put("custNo",map.get("CustNo"));
				// Order of choice: the school picked in this session, then the stored SchoolCode,
				// then "".
				submit.put("schoolCode", schoolCode==null?(map.get("SchoolCode")==null?"":map.get("SchoolCode")):schoolCode);
				submit.put("studentId", studentId);
				// Stored optional fields are sent as "" when missing or empty; custNo is put again
				// below, and in a HashMap the later put replaces the earlier one.
				if(!TextUtils.isEmpty((String)map.get("CardMType"))){
					submit.put("cardMtype", map.get("CardMType"));

				}else{
					submit.put("cardMtype", "");

				}
				
				if(!TextUtils.isEmpty((String)map.get("CardSType"))){
					submit.put("cardStype", map.get("CardSType"));
				}else{
					submit.put("cardStype", "");
				}
				
				if(!TextUtils.isEmpty((String)map.get("CustNo"))){
					submit.put("custNo", map.get("CustNo"));
				}else{
					submit.put("custNo", "");

				}
				
				if(!TextUtils.isEmpty((String)map.get("CardPan"))){
					submit.put("cardPan", map.get("CardPan"));
				}else{
					submit.put("cardPan", "");
				}
				
				try {
					// If getValue throws, sexFlag is left out of the request.
					submit.put("sexFlag", sexGroup.getValue());
				} catch (FormError e) {
					e.printStackTrace();
				}
				submit.put("idPic", base64);
				submit.put("stucardPic", base641);
				submit.put("bustPic", base642);
				// The call returns without a result; success or failure arrives later through the
				// notification methods below.
				ModelHelper.getModel(StudentSubscribeModel.class).submit(submit);
				
			}
		});
		
	}
	
	
	@NotificationMethod("book_api/submit_error")
	public void onUploadFail(boolean isNetwork,String errorMessage){
		Alert.alert(this, "温馨提示", errorMessage);
	}
	@NotificationMethod("book_api/submit")
	public void onUploadSuccess(boolean result){
		// SavType "0" and "3" get their own wording, and any other value gets a generic message;
		// every branch finishes the activity when the dialog is dismissed.
		if(map.get("SavType").equals("0")){
			Alert.alert(this, "温馨提示","业务受理成功，请于2个工作日后登录完成预约办理",new DialogListener() {
				
				@Override
				public void onDialogButton(int id) {
					finish();
				}
			});
		}else if (map.get("SavType").equals("3")){
			Alert.alert(this, "温馨提示","业务受理成功，请于2个工作日后登录完成补卡办理",new DialogListener() {
				
				@Override
				public void onDialogButton(int id) {
					finish();
				}
			});
		}else{
			Alert.alert(this, "温馨提示","提交成功",new DialogListener() {
				
				@Override
				public void onDialogButton(int id) {
					finish();
				}
			});
		}
	}

	@Override
	public void onInitializeView(View view, ExamAdvListVo data, int position) {
		LoadingImageView imageView = (LoadingImageView) view;
		imageView.load(data.img);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three image views receive the same requestCode and data, and parseResult in each
		// view handles them; non-OK results are ignored.
		if(resultCode == Activity.RESULT_OK){
			image1.parseResult(requestCode, data);
			image2.parseResult(requestCode, data);
			image3.parseResult(requestCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// Ad rotation runs only while the activity is in the foreground and is stopped again in
		// onPause.
		advView.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		advView.stop();
	}
}
