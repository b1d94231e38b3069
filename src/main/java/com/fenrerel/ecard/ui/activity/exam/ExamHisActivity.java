/*
 * Shows the card's history as a list whose rows come from ExamModel.getHisList() and are drawn
 * with the item_exam_his layout. Tapping a row runs the same card user info request as the query
 * screen, using that row's card number.
 */
package com.fenrerel.ecard.ui.activity.exam;

import android.app.Activity;
import android.os.Bundle;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.ExamModel;
import com.fenrerel.interfaces.IOnItemClickListener;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.widget.StateListView;

public class ExamHisActivity extends BaseActivity implements
		IOnItemClickListener<ExamHisVo> {

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_exam_his);
		this.setTitle("年审记录");
		
		StateListView<ExamHisVo> list = (StateListView<ExamHisVo>) this.findViewById(R.id._list_view);
		list.setItemRes(R.layout.item_exam_his);
		list.setOnItemClickListener(this);
		
		list.setTask
		(ModelHelper.getModel(ExamModel.class).getHisList());
		
	}

	@Override
	public void onItemClick(Activity activity, ExamHisVo data, int position) {
		
		// Queries directly with the row's card number, without saving it as the last used number.
		ModelHelper.getModel(ExamModel.class).getCardUserInfo(data.cardID);
		
	}

}
