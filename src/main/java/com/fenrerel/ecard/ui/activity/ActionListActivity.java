/*
 * Shows the activity list. The list is fed by a paged ECardContentModel task that starts at
 * LibConfig.StartPosition, and each row opens ActionDetailActivity for the tapped item.
 */
package com.fenrerel.ecard.ui.activity;

import android.os.Bundle;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.ECardContentModel;
import com.fenrerel.ecard.models.vos.ActionListVo;
import com.fenrerel.libs.LibConfig;
import com.fenrerel.models.OnItemClickListenerOpenActivity;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.widget.StateListView;

@Observer
public class ActionListActivity extends BaseActivity {

    @Override
    protected void onSetContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_action_list);
        setTitle("活动专区");
        StateListView<ActionListVo> lv = (StateListView<ActionListVo>) findViewById(R.id._list_view);
        lv.setItemRes(R.layout.news_item);
        // The tapped ActionListVo is passed to the detail screen by the generic opener.
        lv.setOnItemClickListener(new OnItemClickListenerOpenActivity<ActionListVo>(ActionDetailActivity.class));
        // The list runs the task itself, so no more loading code is needed here.
        lv.setTask(ModelHelper.getModel(ECardContentModel.class).getActionList(LibConfig.StartPosition));
    }
}
