/*
 * Form screen for adding or editing an address. The @Form annotation declares the layout, bean
 * class, default button and validated fields, and onSubmit receives the form values as a map.
 * onSetContent presets the area picker from the edited record, or from fixed ids when adding. The
 * activity sends an update or add through AddrModel and finishes when the matching notification
 * arrives.
 */
package com.fenrerel.ecard.selling.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.fenrerel.activities.FormActivity;
import com.fenrerel.auto.Form;
import com.fenrerel.auto.FormElement;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.selling.models.AddrModel;
import com.fenrerel.ecard.selling.models.vos.SAddrListVo;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.widget.areapickerview.AreaPickerView;
import com.fenrerel.widget.areapickerview.ECardAreaDataProvider;

import java.util.Map;

/**
 * The phone field ORs two validation flags, so it must be both present and a valid phone number.
 */
@Form(layout = R.layout.s_activity_addr_add, beanClass = SAddrListVo.class, defaultButton = R.id._id_ok, forms = {
		@FormElement(id = com.fenrerel.widget.R.id._area_picker, name = "", validate = FormActivity.VALIDATE_REQUIRED),
		@FormElement(description = "详细地址", id = R.id.id_street, name = "jie", validate = FormActivity.VALIDATE_REQUIRED),
		@FormElement(description = "收货人姓名", id = R.id.id_name, name = "name", validate = FormActivity.VALIDATE_REQUIRED),
		@FormElement(description = "收货电话", id = R.id.id_phone, name = "phone", validate = FormActivity.VALIDATE_REQUIRED | FormActivity.VALIDATE_PHONE),
		@FormElement(description = "邮编", id = R.id.id_zipcode, name = "pc", validate = FormActivity.VALIDATE_REQUIRED, extra = "len=6"),
		@FormElement(description = "默认地址", id = R.id.id_default, name = "def") })
@Observer
public class SAddrEditActivity extends FormActivity {
	AreaPickerView pickerView;
	
	
	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		
		// Runs first so the form layout exists before the picker is looked up below.
		super.onSetContent(savedInstanceState);
		pickerView = ((AreaPickerView) findViewById(com.fenrerel.widget.R.id._area_picker));
		pickerView.setDataProvider(new ECardAreaDataProvider());
		
		// A non-null edit value means an existing record is being edited; null means a new
		// address.
		SAddrListVo vo = (SAddrListVo) getEditValue();
		if (vo != null) {
			// 更新地址
			pickerView.setSheng_id(vo.sheng_id);
			pickerView.setShi_id(vo.shi_id);
			pickerView.setQu_id(vo.qu_id);
			// When qu is empty or null, only sheng and shi are joined, so no "null" text is
			// appended.
			if (TextUtils.isEmpty(vo.qu)) {
				pickerView.setDefaultText(String.format("%s%s", vo.sheng, vo.shi));
			} else {
				pickerView.setDefaultText(String.format("%s%s%s", vo.sheng, vo.shi, vo.qu));
			}
			setTitle("修改收货信息");
		}else{
			setTitle("增加收货信息");
			// New addresses start from fixed preset ids for all three picker levels.
			pickerView.setSheng_id(350000);
			pickerView.setShi_id(350200);
			pickerView.setQu_id(350203);
		}
	}

	@Override
	protected void onSubmit(Map<String, Object> formValues) {
		// Edit mode passes the record's id so the update targets the existing address rather than
		// adding a new one.
		if(isEditMode()){
			SAddrListVo data = (SAddrListVo) getEditValue();
			ModelHelper.getModel(AddrModel.class).update(data.id, formValues);
		}else{
			ModelHelper.getModel(AddrModel.class).add(formValues);
		}
	}
	
	// SAddrListActivity observes the same notification name to toast and reload its list.
	@NotificationMethod("s_addr_add4")
	public void onAddOk(Object id){
		finish();
	}
	// Paired with SAddrListActivity's observer of the same name.
	@NotificationMethod("s_addr_edit3")
	public void onUpdateOk(Object success){
		finish();
	}
	
}
