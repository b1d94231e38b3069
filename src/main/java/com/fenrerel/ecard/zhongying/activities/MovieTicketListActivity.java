/*
 * Lists the user's movie tickets. The ListDataProvider is built with the row layout and this
 * activity as listener, so each row is filled by onInitializeView. The list view runs the ZYModel
 * ticket task from LibConfig.StartPosition, and the rows arrive through the m_my_ticket
 * notification in onGetTicketSuccess. Tapping a row opens ZYTicketDetailActivity with that ticket.
 */
package com.fenrerel.ecard.zhongying.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.ItemEventHandler;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.zhongying.models.ZYModel;
import com.fenrerel.ecard.zhongying.models.vos.MovieMyTicketVos;
import com.fenrerel.interfaces.IListDataProviderListener;
import com.fenrerel.interfaces.IOnItemClickListener;
import com.fenrerel.libs.LibConfig;
import com.fenrerel.models.ListDataProvider;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.utils.ViewUtil;
import com.fenrerel.widget.StateListView;

import java.util.List;

@ItemEventHandler
@Observer
public class MovieTicketListActivity extends BaseActivity implements
		IOnItemClickListener<MovieMyTicketVos>, IListDataProviderListener<MovieMyTicketVos>  {

	private ListDataProvider<MovieMyTicketVos> dataProvider;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_movie_ticket_list);
		setTitle("e通券");
		this.dataProvider = new ListDataProvider<MovieMyTicketVos>(this,R.layout.item_zy_ticket_list, this);
		StateListView<MovieMyTicketVos> listView = (StateListView<MovieMyTicketVos>) findViewById(R.id._list_view);
		listView.setAdapter(this.dataProvider);
		listView.setTask(ModelHelper.getModel(ZYModel.class).getMyTicket(LibConfig.StartPosition));
		listView.setOnItemClickListener(this);
		listView.setSelector(R.drawable.item_selector);
	}
	
	@NotificationMethod("m_my_ticket")
	public void onGetTicketSuccess(List<MovieMyTicketVos> result, boolean isLastPage) {
		// Hands the received rows to the provider, which the list view uses as its adapter.
		this.dataProvider.setData(result, false);
	}
	
	
	@Override
	public void onItemClick(Activity activity, final MovieMyTicketVos data,
			int position) {
			// The tapped ticket is passed along to the detail screen.
			ActivityUtil.startActivity(this, ZYTicketDetailActivity.class, data);
	}

	@Override
	public void onInitializeView(View view, final MovieMyTicketVos data, int position) {
		((TextView)view.findViewById(R.id._text_view)).setText("三店通用");
		ViewUtil.setTextFieldValue(view, R.id.title,
				data.movie);

		// 代金券价值 0 20
		TextView type = (TextView) view.findViewById(R.id.id_type);
		// Any ftType other than 0, not only 20, gets the 20 coupon label.
		if (data.ftType == 0) {
			type.setText("免费券");
		} else {
			type.setText("20元券");
		}
		
		// 状态 已使用 未使用 已过期
		TextView status = (TextView) view.findViewById(R.id.id_status);
		// Used takes precedence over expiry: a ticket with useTime 1 and timeout true shows as
		// used, and only a ticket with useTime 0 or below and timeout false shows as unused. Each
		// branch sets both text and colour, so a view reused for another row keeps nothing from
		// before.
		if(data.useTime > 0){
			status.setText("已使用");
			status.setTextColor(getResources().getColor(R.color.new_btn_normal_bg_color));
		}else if(data.timeout){
			status.setTextColor(getResources().getColor(R.color.text_color_gray));
			status.setText("已过期");
		}else{
			status.setTextColor(getResources().getColor(R.color.green));
			status.setText("未使用");
		}

		
	}

}
