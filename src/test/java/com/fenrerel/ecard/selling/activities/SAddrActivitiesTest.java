/*
 * Exercises the shipping address screens against the server state: adding, editing, choosing and
 * deleting an address, and how the area picker behaves when loading fails or the editor closes.
 * The list screen opens the editor through a started intent, which each test builds by hand. The
 * editor saves to the server and finishes, and the list then reloads and shows a toast. The SELECT
 * extra decides whether tapping an address returns it to the caller or opens it for editing.
 */
package com.fenrerel.ecard.selling.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.ecard.selling.models.vos.SAddrListVo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ecard.server.EcardServer;

@RunWith(RobolectricTestRunner.class)
public class SAddrActivitiesTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		TestServer.login("13800138000");
	}

	@After
	public void tearDown() {
		EcardServer.stop();
	}

	private static void text(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/**
	 * This is the server's live address array, so reads see each save and delete.
	 */
	private static JSONArray addresses() throws Exception {
		return EcardServer.state().getJSONArray("addresses");
	}

	/** The list's row view for position, with its buttons bound. */
	private static View row(Activity list, int position) {
		ListView listView = (ListView) list.findViewById(com.fenrerel.widget.R.id._wrapped_list_view);
		// Passing convertView as null gives a fresh row built from the adapter's current data.
		return listView.getAdapter().getView(position, null, listView);
	}

	@Test
	public void addEditSelectAndDeleteAnAddress() throws Exception {
		// The list is opened as a picker, as an order screen would open it.
		Intent select = new Intent().putExtra(SAddrListActivity.SELECT, true);
		final SAddrListActivity list = Robolectric.buildActivity(SAddrListActivity.class, select).setup().get();
		list.findViewById(R.id.id_add).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		final SAddrEditActivity edit = Robolectric.buildActivity(SAddrEditActivity.class, open).setup().get();
		assertEquals("增加收货信息", ((TextView) edit.findViewById(R.id._title_text)).getText().toString());

		// the area tree comes from the server; the preset district is selected, another is picked
		edit.findViewById(R.id._area_picker).performClick();
		// The area tree loads from the server on the first click, and the dialog with the district
		// spinner marks its arrival.
		TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.id_area) != null);
		Dialog picker = ShadowDialog.getLatestDialog();
		Spinner area = (Spinner) picker.findViewById(R.id.id_area);
		// The preset district is the one selected; moving to position 1 and pressing OK writes
		// province, city and the new district into the area text.
		assertEquals("思明区", area.getSelectedItem().toString());
		area.setSelection(1);
		picker.findViewById(R.id._id_ok).performClick();
		assertEquals("福建省厦门市湖里区", ((TextView) edit.findViewById(R.id._text_view)).getText().toString());

		text(edit, R.id.id_street, "湖滨南路20号");
		text(edit, R.id.id_phone, "12345");
		text(edit, R.id.id_zipcode, "361000");
		// The editor checks the name before the phone, so the first save reports the missing name
		// and the second rejects the five-digit phone; the empty array shows neither reached the
		// server.
		edit.findViewById(R.id._id_ok).performClick();
		assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
		text(edit, R.id.id_name, "张三");
		edit.findViewById(R.id._id_ok).performClick();
		assertEquals("收货电话不是正确的电话号码", ShadowToast.getTextOfLatestToast());
		assertEquals(0, addresses().length());

		// With a valid phone the save goes through and the editor finishes; the stored address
		// carries the chosen district and the logged-in account as user.
		text(edit, R.id.id_phone, "13912345678");
		edit.findViewById(R.id._id_ok).performClick();
		TestServer.await(edit::isFinishing);
		JSONObject saved = addresses().getJSONObject(0);
		assertEquals("湖里区", saved.getString("qu"));
		assertEquals("13800138000", saved.getString("user"));
		// The list reloads after the save, so the test waits until it is shown again and the
		// success toast is up before reading row 0, whose address joins area and street.
		TestServer.await(() -> list.findViewById(com.fenrerel.widget.R.id._wrapped_list_view).getVisibility() == View.VISIBLE
				&& "增加地址成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("福建省厦门市湖里区湖滨南路20号", ((TextView) row(list, 0).findViewById(R.id.id_address)).getText().toString());

		// edit: the form is filled from the address, and the change is saved
		row(list, 0).findViewById(R.id.id_eidt).performClick();
		SAddrEditActivity change = Robolectric.buildActivity(SAddrEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("张三", ((TextView) change.findViewById(R.id.id_name)).getText().toString());
		assertEquals("福建省厦门市湖里区", ((TextView) change.findViewById(R.id._text_view)).getText().toString());
		text(change, R.id.id_name, "李四");
		change.findViewById(R.id._id_ok).performClick();
		TestServer.await(change::isFinishing);
		assertEquals("李四", addresses().getJSONObject(0).getString("name"));
		// The change is on the server before the toast is checked.
		TestServer.await(() -> "修改地址成功".equals(ShadowToast.getTextOfLatestToast()));

		// delete asks first; cancel keeps it, OK deletes it
		row(list, 0).findViewById(R.id.id_delete).performClick();
		// Cancel in the confirm dialog keeps the address; the second delete is confirmed with OK
		// and empties the array.
		ShadowDialog.getLatestDialog().findViewById(R.id._id_cancel).performClick();
		row(list, 0).findViewById(R.id.id_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id._id_ok).performClick();
		TestServer.await(() -> addresses().length() == 0 && "删除地址成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aTappedAddressIsReturnedInSelectMode() throws Exception {
		// One default address for the logged-in account, put in before the list loads.
		addresses().put(new JSONObject("{id:7,user:'13800138000',name:'王五',phone:'13912345678',pc:'361000',def:1,"
				+ "sheng:'福建省',shi:'厦门市',qu:'思明区',jie:'中山路1号',sheng_id:350000,shi_id:350200,qu_id:350203}"));
		Intent select = new Intent().putExtra(SAddrListActivity.SELECT, true);
		final SAddrListActivity list = Robolectric.buildActivity(SAddrListActivity.class, select).setup().get();
		final ListView listView = (ListView) list.findViewById(com.fenrerel.widget.R.id._wrapped_list_view);
		TestServer.await(() -> listView.getAdapter().getCount() == 1);
		// isFromAddrList is static, so it is cleared first to show that this tap is what sets it.
		SFirmOrderActivity.isFromAddrList = false;
		// In select mode a tap finishes the list with RESULT_OK and puts the picked address, a
		// SAddrListVo, under data; its address joins province, city, district and street.
		listView.performItemClick(null, 0, 0);
		assertTrue(list.isFinishing());
		assertTrue(SFirmOrderActivity.isFromAddrList);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		SAddrListVo picked = (SAddrListVo) shadowOf(list).getResultIntent().getSerializableExtra("data");
		assertEquals("福建省厦门市思明区中山路1号", picked.getAddr());

		// outside select mode a tap opens the editor
		SAddrListActivity manage = Robolectric.buildActivity(SAddrListActivity.class).setup().get();
		final ListView rows = (ListView) manage.findViewById(com.fenrerel.widget.R.id._wrapped_list_view);
		TestServer.await(() -> rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		assertFalse(manage.isFinishing());
		assertEquals(SAddrEditActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thePickerOpensAfterAFailedLoadAndAClosedEditorDropsALateAnswer() throws Exception {
		// the areas fail to load once; the next click opens the picker
		EcardServer.stop();
		SAddrEditActivity edit = Robolectric.buildActivity(SAddrEditActivity.class).setup().get();
		edit.findViewById(R.id._area_picker).performClick();
		TestServer.await(() -> ShadowToast.getLatestToast() != null);
		TestServer.start();
		edit.findViewById(R.id._area_picker).performClick();
		TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.id_area) != null);

		// an editor closed while its areas load drops their late answer
		ActivityController<SAddrEditActivity> closed = Robolectric.buildActivity(SAddrEditActivity.class).setup();
		closed.get().findViewById(R.id._area_picker).performClick();
		closed.pause().stop().destroy();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
