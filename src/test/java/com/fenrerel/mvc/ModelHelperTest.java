/*
 * Each test registers a Screen observer and calls one TestModel method through
 * ModelHelper.getModel. It then waits until the shared got list holds the expected number of
 * entries. The local server decodes the posted form into a JSONObject and picks its answer by the
 * path after /api2/. It replies with code, msg and result, and any unknown path gets code 1 and
 * msg "bad". setUp points the JsonTaskManager singleton at this server with token tk and clears
 * its cache before each test.
 */
package com.fenrerel.mvc;

import static org.junit.Assert.assertEquals;

import com.fenrerel.auto.ApiArray;
import com.fenrerel.auto.ApiObject;
import com.fenrerel.auto.ApiSuccess;
import com.fenrerel.auto.ApiValue;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.tools.Command;
import com.fenrerel.auto.tools.Notifier;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.interfaces.IArrayJsonTask;
import com.fenrerel.interfaces.IJsonValueObject;
import com.fenrerel.interfaces.IObjectJsonTask;
import com.fenrerel.models.http.JsonTaskManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Model calls through ModelHelper's proxy to a small server speaking the app's protocol, their
 * answers notified to an observer and to an @ApiSuccess Command.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelHelperTest {

	/**
	 * Each annotation names the api path and, where params is given, the form field each argument
	 * fills in parameter order, so echo("x y", 7) posts fields a and b.
	 */
	public interface TestModel {
		@ApiValue(api = "t/echo", params = { "a", "b" })
		void echo(String a, int b);

		@ApiArray(api = "t/list", clazz = Item.class)
		IArrayJsonTask<Item> list(int position);

		@ApiObject(api = "t/obj", clazz = Item.class, params = { "name" })
		@ApiSuccess(ItemCommand.class)
		IObjectJsonTask<Item> item(String name);

		@ApiValue(api = "t/fail", params = {})
		void fail();
	}

	/**
	 * Built from each JSON object of a result; getString throws JSONException when name is
	 * missing.
	 */
	public static class Item implements IJsonValueObject {
		public String name;

		public void fromJson(JSONObject json) throws JSONException {
			name = json.getString("name");
		}
	}

	static final List<Object> got = new ArrayList<Object>();

	public static class ItemCommand extends Command {
		@NotificationMethod("t/obj")
		public void onItem(Item item) {
			// Runs only for answers of t/obj, reached through the @ApiSuccess on TestModel.item,
			// not through Notifier.register.
			got.add("command " + item.name);
		}
	}

	/**
	 * Each method is matched by the api name in its annotation; failures go to the name with
	 * "_error" appended, as t/fail_error shows.
	 */
	public static class Screen {
		@NotificationMethod("t/echo")
		public void onEcho(JSONObject form) {
			got.add(form.toString());
		}

		@NotificationMethod("t/list")
		public void onList(List<Item> items, boolean isLastPage) {
			// items.get(0) needs a non-empty list, which the server gives for any position up to
			// 25.
			got.add(items.size() + " " + items.get(0).name + " " + isLastPage);
		}

		@NotificationMethod("t/fail_error")
		public void onFail(String msg) {
			got.add("error " + msg);
		}
	}

	HttpServer server;
	Screen screen = new Screen();

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api2/", exchange -> {
			JSONObject form = new JSONObject();
			JSONObject answer = new JSONObject();
			try {
				// Splits the urlencoded body on & and on the first = only, so any later = stays in
				// the value; every decoded value goes into the form as a string.
				for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					String[] kv = pair.split("=", 2);
					form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
				}
				// substring(6) drops the leading "/api2/", six characters, leaving for example
				// "t/echo".
				String api = exchange.getRequestURI().getPath().substring(6);
				answer.put("code", 0).put("msg", "");
				if (api.equals("t/echo")) {
					answer.put("result", form);
				} else if (api.equals("t/list")) {
					// Returns items from n{position} up to at most n25, no more than size of them;
					// for example position 1 with size 20 gives n1..n20.
					int position = form.getInt("position"), size = form.getInt("size");
					JSONArray list = new JSONArray();
					for (int i = position; i < position + size && i <= 25; i++) {
						list.put(new JSONObject().put("name", "n" + i));
					}
					// isLastPage turns true once the requested window passes item 25; for 1 + 20 =
					// 21 it is false.
					answer.put("result", list).put("isLastPage", position + size > 25);
				} else if (api.equals("t/obj")) {
					answer.put("result", new JSONObject().put("name", form.getString("name")));
				} else {
					answer.put("code", 1).put("msg", "bad");
				}
			} catch (JSONException e) {
				// Rethrown unchecked because the handler may throw only IOException.
				throw new RuntimeException(e);
			}
			byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count of the answer, which is what sendResponseHeaders
			// expects.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		JsonTaskManager manager = JsonTaskManager.getInstance();
		manager.setApplication(RuntimeEnvironment.getApplication());
		manager.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/api2/");
		manager.setToken("tk");
		manager.clearCache();
		got.clear();
		Notifier.register(screen);
	}

	@After
	public void tearDown() {
		Notifier.unregister(screen);
		// The token lives on the JsonTaskManager singleton, so it is reset rather than left for
		// later tests.
		JsonTaskManager.getInstance().setToken(null);
		server.stop(0);
	}

	/**
	 * Waits for at least count entries, then requires exactly count, so an extra notification also
	 * fails.
	 */
	private void await(int count) throws Exception {
		TestServer.await(() -> got.size() >= count);
		assertEquals(count, got.size());
	}

	@Test
	public void valueCallPostsItsParamsAndTokenAndNotifiesTheResult() throws Exception {
		ModelHelper.getModel(TestModel.class).echo("x y", 7);
		await(1);
		// "7" arrives as a string because the server stores decoded form text, and the token field
		// is added to the call's own params.
		assertEquals("{\"a\":\"x y\",\"b\":\"7\",\"token\":\"tk\"}", got.get(0));
	}

	@Test
	public void arrayCallPagesUntilTheLastPage() throws Exception {
		IArrayJsonTask<Item> task = ModelHelper.getModel(TestModel.class).list(1);
		await(1);
		task.nextPage();
		await(2);
		// The first page reports 20 items from n1, not last; after nextPage the reported list
		// holds 25 items still starting at n1, and it is the last page.
		assertEquals("[20 n1 false, 25 n1 true]", got.toString());
	}

	@Test
	public void objectCallReachesTheApiSuccessCommand() throws Exception {
		ModelHelper.getModel(TestModel.class).item("a");
		await(1);
		assertEquals("command a", got.get(0));
	}

	@Test
	public void serverErrorIsNotifiedUnderApiError() throws Exception {
		ModelHelper.getModel(TestModel.class).fail();
		await(1);
		// Code 1 with msg "bad" reaches the t/fail_error method, which is handed the server's msg.
		assertEquals("error bad", got.get(0));
	}
}
