/*
 * Shows the news list: the screen's list view is given a row layout, a click handler that opens
 * NewsDetailActivity for the tapped NewsInfo, and a loading task from ECardContentModel that
 * supplies the items.
 */
package com.fenrerel.ecard.ui.activity;

import android.os.Bundle;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.ECardContentModel;
import com.fenrerel.ecard.models.vos.NewsInfo;
import com.fenrerel.libs.LibConfig;
import com.fenrerel.models.OnItemClickListenerOpenActivity;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.widget.StateListView;

public class NewsActivity extends BaseActivity{

	
	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.base_lv);
		setTitle("新闻");
		
		StateListView<NewsInfo> listView = (StateListView<NewsInfo>) findViewById(R.id._list_view);
		listView.setItemRes(R.layout.news_item);
		listView.setOnItemClickListener(new OnItemClickListenerOpenActivity<NewsInfo>(NewsDetailActivity.class));
		
		// The list fills itself from this task, which asks for the news list starting at
		// LibConfig.StartPosition.
		listView.setTask(ModelHelper.getModel(ECardContentModel.class).getNewsList(LibConfig.StartPosition));
		
	}

}
