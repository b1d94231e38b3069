/*
 * Lets the user search for a school by keyword and pick one from the results. The search button
 * sends the keyword to ExamModel. Results come back through the "exam_api/school_list"
 * notification and fill the list. Tapping a row broadcasts that school to observers under
 * "schoolHasChanged" and closes the screen.
 */
package com.fenrerel.ecard.ui.activity.exam;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.auto.tools.Notifier;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.ExamModel;
import com.fenrerel.ecard.models.vos.ExamSchoolListVo;
import com.fenrerel.models.ListDataProvider;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.Alert;

import java.util.List;

@EventHandler
@Observer
public class ExamSchoolActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Adapter for the ListView; it inflates item_school_list for each row and holds the school
	 * data set by onRecvSchoolList.
	 */
	ListDataProvider<ExamSchoolListVo> listDataProvider;
	private EditText keyText;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_exam_school);
		setTitle("选择学校");
		ListView listView = (ListView) findViewById(R.id._list_view);
		listDataProvider = new ListDataProvider<ExamSchoolListVo>(this);
		listDataProvider.setItemRes(R.layout.item_school_list);
		listView.setAdapter(listDataProvider);
		listView.setOnItemClickListener(this);
		keyText = (EditText) findViewById(R.id._edit_text);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ExamSchoolListVo info = ((ExamSchoolListVo) parent.getAdapter()
				.getItem(position));
		// Observers are notified before finish so that the screen that opened this one receives
		// the chosen school.
		Notifier.notifyObservers("schoolHasChanged", info);
		finish();
	}

	@EventHandler.EventHandlerId(id = R.id.title_search)
	public void onBtnSearch() {
		// An empty keyword only shows a toast, and no request is sent.
		if (TextUtils.isEmpty(keyText.getText().toString())) {
			Alert.showShortToast("请输入搜索关键字");
		} else {
			ModelHelper.getModel(ExamModel.class).getSchoolList(keyText.getText().toString());
		}
	}

	@NotificationMethod("exam_api/school_list")
	public void onRecvSchoolList(List<ExamSchoolListVo> infos, boolean append) {
		// Each delivered result is passed to the adapter with false, whatever the append parameter
		// holds.
		listDataProvider.setData(infos, false);
	}

}
