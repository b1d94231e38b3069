/*
 * Shows a list of ExamPtVo locations loaded by the task from ExamBModel.getExamPoint, starting at
 * LibConfig.StartPosition; tapping a row opens route planning to that location's address and
 * coordinates through MapUtil.
 */
package com.fenrerel.ecard.ui.activity.exam;

import android.app.Activity;
import android.os.Bundle;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.utils.MapUtil;
import com.fenrerel.interfaces.IArrayJsonTask;
import com.fenrerel.interfaces.IOnItemClickListener;
import com.fenrerel.libs.LibConfig;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.widget.StateListView;

@Observer
public class ExamPointActivity extends BaseActivity implements IOnItemClickListener<ExamPtVo>{

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_exam_point);
		setTitle("\u535f\u5654\u70b9");
		StateListView<ExamPtVo> listView=(StateListView<ExamPtVo>) findViewById(R.id._list_view);
		listView.setItemRes(R.layout.item_exam_point);
		// The list view is given the task itself and is left to run it and fill rows from
		// item_exam_point.
		IArrayJsonTask<ExamPtVo> task = ModelHelper.getModel(ExamBModel.class)
				.getExamPoint(LibConfig.StartPosition);
		listView.setTask(task);
		listView.setOnItemClickListener( this);
	}

	public void onItemClick(Activity activity, ExamPtVo data, int position) {
		MapUtil.openRoutePlanActivity(this, data.address, data.lat, data.lng);
	}

}
