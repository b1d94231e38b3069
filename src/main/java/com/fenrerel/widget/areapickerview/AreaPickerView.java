/*
 * Shows a chosen province, city and district as text, and a tap opens a popup of three linked
 * spinners to change them. A tap calls show, which starts the data provider; onReceive then builds
 * the popup, fills the province spinner and preselects any stored id. Each selection change
 * refills the next spinner through onItemSelected. The OK button copies the three selections into
 * the stored names and ids and updates the text. getValue and setValue exchange only the ids;
 * setDataProvider must be called before the first tap.
 */
package com.fenrerel.widget.areapickerview;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrerel.auto.tools.FormError;
import com.fenrerel.dyecard.R;
import com.fenrerel.interfaces.IDataProvider;
import com.fenrerel.interfaces.IDataProviderListener;
import com.fenrerel.interfaces.IDestroyable;
import com.fenrerel.interfaces.IWidget;
import com.fenrerel.utils.Alert;
import com.fenrerel.widget.Dialogs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaPickerView extends LinearLayout implements IWidget<Map<String,Object>>,IDataProviderListener<List<AreaData>>,AdapterView.OnItemSelectedListener,DialogInterface.OnDismissListener{

	/**
	 * Names of the last confirmed selection, used only to build the displayed text.
	 */
	private String sheng;
	private String shi;
	private String qu;
	/**
	 * A value of zero or less means nothing is chosen: spinner preselection is skipped and
	 * getValue rejects such province or city ids.
	 */
	private int sheng_id;
	private int qu_id;
	private int shi_id;
	private IDataProvider<List<AreaData>> dataProvider;
	private String error;
	private boolean isShowing;
	private TextView textView;
	
	public AreaPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A tap anywhere on the layout opens the picker.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				show();				
			}
		});
	}
	/**
	 * Created anew from each popup layout in onReceive, so they are null until the first
	 * successful load.
	 */
	Spinner province;
	Spinner city;
	Spinner area;
	@Override
	protected void onFinishInflate() {
		// The inflated layout must contain a TextView with this id, since onReceive and
		// setDefaultText write to it.
		textView = (TextView) findViewById(R.id._text_view);
		textView.setHint("请点击选择省市区");
	}
	public void setDataProvider(IDataProvider<List<AreaData>> dataProvider) {
		this.dataProvider = dataProvider;
		dataProvider.setListener(this);
	}
	private void show(){
		// Blocks a second load while one is pending or the popup is open; it is reset when the
		// popup is dismissed or the load fails.
		if (isShowing) {
			return;
		}
		isShowing = true;
		Alert.wait(getContext(), "正在加载省市区...");
		dataProvider.load();
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		ArrayAdapter<AreaData> adapter;
		if (parent==province) {
			AreaData areaData = (AreaData)province.getAdapter().getItem(position);
			AreaData[] list = areaData.children;
			if( areaData.children!=null){
				adapter = new ArrayAdapter<AreaData>(getContext(), R.layout.area_picker_spinner_item,R.id.id_name,list);
				adapter.setDropDownViewResource(R.layout.area_picker_spinner_item);
				city.setAdapter(adapter);
				// Restores a stored city: if shi_id is 12 and list[3].id is 12, setSelection(3) is
				// called; with no match the first city stays selected.
				if (getShi_id() > 0) {
					int count = list.length;
					for (int i = 0; i < count; i++) {
						if (getShi_id() == list[i].id) {
							city.setSelection(i);
							break;
						}
					}
				}
			}
		}else if(parent==city){
			AreaData areaData = (AreaData)city.getAdapter().getItem(position);
			AreaData[] list = areaData.children;
			if( areaData.children!=null){
				adapter = new ArrayAdapter<AreaData>(getContext(), R.layout.area_picker_spinner_item,R.id.id_name,list);
				adapter.setDropDownViewResource(R.layout.area_picker_spinner_item);
				area.setAdapter(adapter);
				if (getQu_id() > 0) {
					int count = list.length;
					for (int i = 0; i < count; i++) {
						if (getQu_id() == list[i].id) {
							area.setSelection(i);
							break;
						}
					}
				}
			} else{
				// A city without children gets an empty district list, so the OK handler sees a
				// count of 0 and clears the district.
				adapter = new ArrayAdapter<AreaData>(getContext(), R.layout.area_picker_spinner_item,R.id.id_name,new AreaData[0]);
				adapter.setDropDownViewResource(R.layout.area_picker_spinner_item);
				area.setAdapter(adapter);
			}
		}
	
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	@Override
	public void onReceive(List<AreaData> data) {
		Alert.cancelWait();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.select_area_view, null);
		view.findViewById(R.id._id_ok).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AreaData data = (AreaData) province.getAdapter().getItem(province.getSelectedItemPosition());
				setSheng_id(data.id);
				setSheng(data.name);
				data = (AreaData) city.getAdapter().getItem(city.getSelectedItemPosition());
				setShi_id(data.id);
				setShi(data.name);
				// With no districts, qu_id becomes 0 and qu null, so the text shows only province
				// and city, e.g. "A" and "B" give "AB".
				if (area.getAdapter().getCount() > 0) {
					data = (AreaData) area.getAdapter().getItem(area.getSelectedItemPosition());
					setQu_id(data.id);
					setQu(data.name);
				} else {
					setQu_id(0);
					setQu(null);
				}
				if(getQu()==null){
					textView.setText(String.format("%s%s", getSheng(),getShi()));
				}else{
					textView.setText(String.format("%s%s%s", getSheng(),getShi(),getQu()));
				}
				Dialogs.hide();			
			}
		});
		view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		province = (Spinner) view.findViewById(R.id.id_province);
		city = (Spinner) view.findViewById(R.id.id_city);
		area = (Spinner) view.findViewById(R.id.id_area);
		// The district spinner has no listener because it is the last level.
		province.setOnItemSelectedListener(this);
		city.setOnItemSelectedListener(this);
		Dialogs.addPopup(getContext(), view, 2, LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
		// Dismissing the popup clears isShowing, so the next tap can load again.
		Dialogs.setDismissListener(this);
		ArrayAdapter<AreaData> adapter = new ArrayAdapter<AreaData>(getContext(), R.layout.area_picker_spinner_item,R.id.id_name,data);
		adapter.setDropDownViewResource(R.layout.area_picker_spinner_item);
		province.setAdapter(adapter);
		// Preselecting the stored province makes it report a selection, which cascades the stored
		// city and district through onItemSelected.
		if (getSheng_id() > 0) {
			int count = data.size();
			for (int i = 0; i < count; i++) {
				if (getSheng_id() == data.get(i).id) {
					province.setSelection(i);
					break;
				}
			}
		}
	}
	@Override
	public Map<String, Object> getValue() throws FormError {
		// A district id of 0 is accepted, since some cities have no districts.
		if(getSheng_id()<=0||getShi_id()<=0){
			throw new FormError("请选择地区");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sheng_id", getSheng_id());
		map.put("shi_id", getShi_id());
		map.put("qu_id", getQu_id());
		return map;
	}
	@Override
	public void setValue(Map<String, Object> value) {
		// Each key must hold an Integer, because the value is cast and unboxed. The displayed text
		// is not changed; setDefaultText is for that.
		setSheng_id((Integer) value.get("sheng_id"));
		setShi_id((Integer) value.get("shi_id"));
		setQu_id((Integer) value.get("qu_id"));	
	}
	@Override
	public String[] getPropertyNames() {
		// These names match the keys used by getValue and setValue.
		return new String[]{ "sheng_id", "shi_id","qu_id" };
	}
	@Override
	public void setOnWidgetValueChangeListener(
			OnWidgetValueChangeListener<Map<String, Object>> changeListener) {
		
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		isShowing = false;		
	}
	@Override
	public void onError(String error, boolean isNetworkError) {
		// Clears the flag so the user can tap again to retry.
		isShowing = false;
		Alert.cancelWait();
		Alert.showShortToast(error);
	}
	public String getSheng() {
		return sheng;
	}
	public void setSheng(String sheng) {
		this.sheng = sheng;
	}
	public String getShi() {
		return shi;
	}
	public void setShi(String shi) {
		this.shi = shi;
	}
	public String getQu() {
		return qu;
	}
	public void setQu(String qu) {
		this.qu = qu;
	}
	public int getSheng_id() {
		return sheng_id;
	}
	public void setSheng_id(int sheng_id) {
		this.sheng_id = sheng_id;
	}
	public int getQu_id() {
		return qu_id;
	}
	public void setQu_id(int qu_id) {
		this.qu_id = qu_id;
	}
	public int getShi_id() {
		return shi_id;
	}
	public void setShi_id(int shi_id) {
		this.shi_id = shi_id;
	}
	public void setDefaultText(String addr) {
		// Sets only the displayed text and leaves the stored names and ids unchanged.
		textView.setText(addr);		
	}
	@Override
	protected void onDetachedFromWindow() {
		// Releases the provider; setDataProvider must be called again before the view can be
		// tapped after re-attaching.
		if (dataProvider instanceof IDestroyable) {
			((IDestroyable)dataProvider).destroy();
		}
		dataProvider = null;
		super.onDetachedFromWindow();
	}
	
}
