/*
 * One activity serves two modes, chosen in onSetContent: with a card in "data" it shows that
 * card's detail, and otherwise the card list. The list runs in select mode when selectECart starts
 * it. In that mode a tap notifies the SELECT_ECARD observers with the card instead of returning an
 * activity result. Bind and unbind notifications reach both modes, so each handler checks which
 * mode it is in.
 */
package com.fenrerel.ecard.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.auto.tools.Notifier;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.MyECardModel;
import com.fenrerel.ecard.models.vos.ECardInfo;
import com.fenrerel.interfaces.IOnItemClickListener;
import com.fenrerel.interfaces.IRequestResult;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.widget.StateListView;

/**
 * The account's e-cards. Opened by selectECart, a tap hands the card to the screen that asked
 * (SELECT_ECARD) and closes; otherwise a tap opens this screen again with the card ("data"), which
 * then shows that card's detail with its balance and can unbind it.
 */
@Observer
public class MyECardActivity extends BaseActivity implements IOnItemClickListener<ECardInfo>, View.OnClickListener {

	public static final String SELECT_ECARD = "com.fenrerel.ecard.action.SELECT_ECARD";
	private static final String EXTRA_SELECT = "select";

	/**
	 * Read only in list mode; detail mode never sets it.
	 */
	private boolean select;
	private ECardInfo card;
	/**
	 * Null in detail mode, which is why onBind checks it.
	 */
	private StateListView<ECardInfo> listView;

	public static void selectECart(Activity activity) {
		activity.startActivity(new Intent(activity, MyECardActivity.class).putExtra(EXTRA_SELECT, true));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		card = (ECardInfo) getIntent().getSerializableExtra("data");
		// Returns before select is read, so a card extra takes precedence over the select flag.
		if (card != null) {
			showDetail();
			return;
		}
		select = getIntent().getBooleanExtra(EXTRA_SELECT, false);
		setContentView(R.layout.my_ecard_list);
		setTitle(select ? "选择e通卡" : getString(R.string.title_my_ecard));
		listView = (StateListView<ECardInfo>) findViewById(R.id._list_view);
		listView.setItemRes(R.layout.my_ecard_list_item);
		listView.setOnItemClickListener(this);
		listView.setTask(ModelHelper.getModel(MyECardModel.class).getECardList());
		findViewById(R.id.bind_ecard).setOnClickListener(this);
	}

	private void showDetail() {
		setContentView(R.layout.my_ecard_detail);
		setTitle(getString(R.string.title_my_ecard));
		((TextView) findViewById(R.id.ecard_card_number)).setText(getString(R.string.label_card_id) + "：" + card.id);
		((TextView) findViewById(R.id.ecard_btn_remark)).setText(getString(R.string.title_remark) + "：" + card.remark);
		final TextView balance = (TextView) findViewById(R.id.ecard_card_left);
		ModelHelper.getModel(MyECardModel.class).getECardDetail(card.id).setListener(new IRequestResult<ECardInfo>() {
			@Override
			public void onRequestSuccess(ECardInfo result) {
				// The balance comes from a separate detail request for the card id, not from the
				// passed card's own balance field.
				balance.setText("余额：" + result.balance + "元");
			}

			@Override
			public void onRequestError(String errMsg, boolean isNetworkError) {
				balance.setText(errMsg);
			}
		});
		findViewById(R.id.ecard_unbind).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bind_ecard) {
			startActivity(new Intent(this, BindECardActivity.class));
		} else if (v.getId() == R.id.ecard_unbind) {
			// Reachable only in detail mode, where card is set; the UNBIND notification then
			// closes this screen.
			ModelHelper.getModel(MyECardModel.class).unbindECard(card.id);
		}
	}

	@Override
	public void onItemClick(Activity activity, ECardInfo data, int position) {
		if (select) {
			// Notifies before finishing, so observers get the card as this screen closes.
			Notifier.notifyObservers(SELECT_ECARD, data);
			finish();
		} else {
			ActivityUtil.startActivity(this, MyECardActivity.class, data);
		}
	}

	@NotificationMethod(MyECardModel.BIND)
	public void onBind() {
		if (listView != null) {
			listView.reloadWithState();
		}
	}

	@NotificationMethod(MyECardModel.UNBIND)
	public void onUnbind() {
		// A non-null card means detail mode, which closes after the unbind; in list mode the list
		// reloads without that card.
		if (card != null) {
			finish();
		} else {
			listView.reloadWithState();
		}
	}
}
