package com.fenrerel.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.ApiArray;
import com.fenrerel.auto.Databind;
import com.fenrerel.auto.ViewId;
import com.fenrerel.interfaces.IArrayJsonTask;
import com.fenrerel.interfaces.IJsonValueObject;
import com.fenrerel.models.http.JsonTaskManager;
import com.fenrerel.mvc.ModelHelper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A list screen against a server speaking the app's protocol: 25 items in pages, none, or an error.
 */
@RunWith(RobolectricTestRunner.class)
public class StateListViewTest {

	public interface ListModel {
		@ApiArray(api = "t/list", clazz = Item.class)
		IArrayJsonTask<Item> list(int position);

		@ApiArray(api = "t/empty", clazz = Item.class)
		IArrayJsonTask<Item> empty(int position);

		@ApiArray(api = "t/fail", clazz = Item.class)
		IArrayJsonTask<Item> fail(int position);
	}

	@Databind
	public static class Item implements IJsonValueObject {
		@ViewId(id = R.id.cus_dialog_message)
		public String name;

		public void fromJson(JSONObject json) throws JSONException {
			name = json.getString("name");
		}
	}

	public static class Screen extends BaseActivity {
		@Override
		protected void onSetContent(Bundle savedInstanceState) {
			setContentView(com.fenrerel.dyecard.R.layout.base_lv);
		}
	}

	HttpServer server;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api2/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			int position = Integer.parseInt(body.replaceAll(".*position=(\\d+).*", "$1"));
			String api = exchange.getRequestURI().getPath().substring(6);
			JSONObject answer = new JSONObject();
			try {
				JSONArray list = new JSONArray();
				for (int i = position; api.equals("t/list") && i < position + 20 && i <= 25; i++) {
					list.put(new JSONObject().put("name", "n" + i));
				}
				answer.put("code", api.equals("t/fail") ? 1 : 0).put("msg", "出错了").put("result", list)
						.put("isLastPage", position + 20 > 25);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		JsonTaskManager manager = JsonTaskManager.getInstance();
		manager.setApplication(RuntimeEnvironment.getApplication());
		manager.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/api2/");
		manager.clearCache();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void await(View state) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (state.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, state.getVisibility());
	}

	@Test
	public void loadingThenPagesThenEmptyAndErrorStates() throws Exception {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		StateListView<Item> view = (StateListView<Item>) screen.findViewById(R.id._list_view);
		ListView list = (ListView) view.findViewById(R.id._wrapped_list_view);
		view.setItemRes(R.layout.dialog_msg_text_view);
		ListModel model = ModelHelper.getModel(ListModel.class);

		view.setTask(model.list(1));
		assertEquals(View.VISIBLE, view.findViewById(R.id._load_state_loading).getVisibility());
		await(list);
		assertEquals("n1", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		long end = System.currentTimeMillis() + 5000;
		while (list.getAdapter().getCount() < 25 && System.currentTimeMillis() < end) {
			list.setSelection(list.getAdapter().getCount() - 1);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(25, list.getAdapter().getCount());

		view.setTask(model.empty(1));
		await(view.findViewById(R.id._load_state_no_result));

		view.setTask(model.fail(1));
		View error = view.findViewById(R.id._load_state_error);
		await(error);
		assertEquals("出错了", ((TextView) error.findViewById(R.id._text_view)).getText().toString());
		error.findViewById(R.id._id_refresh).performClick();
		assertTrue(view.findViewById(R.id._load_state_loading).getVisibility() == View.VISIBLE);
	}
}
