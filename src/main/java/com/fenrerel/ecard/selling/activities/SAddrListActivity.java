/*
 * Lists addresses and lets them be added, edited or deleted. When started through selectAddress,
 * it instead returns a tapped address to the caller. Item buttons route through annotated
 * handlers. After the model adds, edits or deletes, notifications with the same names the edit
 * screen observes trigger a toast and a list reload.
 */
package com.fenrerel.ecard.selling.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.ItemEventHandler;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.selling.models.AddrModel;
import com.fenrerel.ecard.selling.models.vos.SAddrListVo;
import com.fenrerel.interfaces.DialogListener;
import com.fenrerel.interfaces.IOnItemClickListener;
import com.fenrerel.libs.LibConfig;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.utils.Alert;
import com.fenrerel.widget.StateListView;

@EventHandler
@ItemEventHandler
@Observer
public class SAddrListActivity extends BaseActivity implements
		IOnItemClickListener<SAddrListVo> {

	private StateListView<SAddrListVo> listView;
	/**
	 * Intent extra key; a true boolean under it switches the screen into select mode.
	 */
	public static final String SELECT = "selectAddress";

	private boolean selectMode;

	/**
	 * Starts for a result. A tapped address comes back with RESULT_OK under the "data" extra.
	 */
	public static void selectAddress(Activity context, int requestCode) {
		Intent intent = new Intent(context, SAddrListActivity.class);
		intent.putExtra(SELECT, true);
		context.startActivityForResult(intent, requestCode);
	}

	public static void open(Context context) {
		context.startActivity(new Intent(context, SAddrListActivity.class));
	}

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_addr_list);
		setTitle(R.string.addr_manage);
		listView = (StateListView<SAddrListVo>) findViewById(R.id._list_view);
		listView.setItemRes(R.layout.s_item_addr);
		listView.setOnItemClickListener(this);
		listView.setTask(ModelHelper.getModel(AddrModel.class).getList(
				LibConfig.StartPosition));
		Intent intent = getIntent();
		// A missing intent, missing extras or a false flag all leave the screen in plain
		// management mode.
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().getBoolean(SELECT)) {
			selectMode = true;
		} else {
			selectMode = false;
		}
	}

	@EventHandler.EventHandlerId(id = R.id.id_add)
	public void onBtnAddr() {
		startActivity(new Intent(this, SAddrEditActivity.class));
	}

	@ItemEventHandler.ItemEventId(id = R.id.id_eidt)
	public void onEdit(SAddrListVo data) {
		// Opens the edit screen with the tapped record as data, unlike onBtnAddr, which opens it
		// empty.
		ActivityUtil.startActivity(this, SAddrEditActivity.class, data);
	}

	@ItemEventHandler.ItemEventId(id = R.id.id_delete)
	public void onDelete(final SAddrListVo data) {
		Alert.confirm(this, "温馨提示", "确定要删除本地址吗?", new DialogListener() {

			@Override
			public void onDialogButton(int id) {
				// Only the OK button deletes; onDeleteAddrSuccess handles the resulting
				// notification.
				if (id == R.id._id_ok) {
					ModelHelper.getModel(AddrModel.class).delete(data.id);
				}
			}
		});
	}

	@Override
	public void onItemClick(Activity activity, SAddrListVo data, int position) {
		if (selectMode) {
			Intent intent = new Intent();
			// putExtra with an object compiles only if SAddrListVo is Serializable or Parcelable.
			intent.putExtra("data", data);
			setResult(Activity.RESULT_OK, intent);
			// Sets the static flag on SFirmOrderActivity before finishing, marking that this list
			// supplied the address.
			SFirmOrderActivity.isFromAddrList = true;
			finish();
		} else {
			// Outside select mode, a tap behaves like the edit button.
			ActivityUtil.startActivity(this, SAddrEditActivity.class, data);
		}
	}

	@NotificationMethod("s_addr_del3")
	public void onDeleteAddrSuccess(boolean result) {
		Alert.showShortToast("删除地址成功");
		listView.reloadWithState();
	}

	/**
	 * Fires on the same notification that finishes SAddrEditActivity, so a completed add both
	 * closes that screen and refreshes this list.
	 */
	@NotificationMethod("s_addr_add4")
	public void onAddOk(Object id) {
		Alert.showShortToast("增加地址成功");
		listView.reloadWithState();
	}

	@NotificationMethod("s_addr_edit3")
	public void onUpdateOk(Object success) {
		Alert.showShortToast("修改地址成功");
		listView.reloadWithState();
	}

}
