/*
 * Stand-in for the e-card app's backend server (the real one can't be had here). A plain-JDK
 * HTTP server: POST /api2/<api path> with a form body answers {"code":0,"msg":"","result":...};
 * other paths serve the site's static files (placeholder images, downloads). State is kept in
 * memory, seeded from stubs/server/data.json. Each api area is one class registered in AREAS.
 */
package ecard.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EcardServer {

	/** The api areas; a new area is one class and one line here. */
	private static final Area[] AREAS = { new AppApis(), new AccountApis(), new ContentApis(), new ECardApis(), new SellingApis(), new MovieApis(), new MapApis(), new ExamApis(), new RechargeApis(), new StudentApis(), new HomeApis() };

	/** One api: what it answers for a call, or an ApiError. */
	public interface Api {
		Object call(Call call) throws ApiError, JSONException;
	}

	/** An api area registers its apis with server.api(...). */
	public interface Area {
		void register(EcardServer server);
	}

	private static EcardServer instance;

	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final Map<String, Boolean> privateApis = new HashMap<String, Boolean>();
	private HttpServer http;
	private JSONObject state;

	/** Adds an api under its path; a private one answers 401 without a valid token. */
	public void api(String path, boolean isPrivate, Api api) {
		apis.put(path, api);
		privateApis.put(path, isPrivate);
	}

	/**
	 * Starts the server on 127.0.0.1 (port 0 takes a free one) and returns its base URL, e.g.
	 * "http://127.0.0.1:8092/api2/".
	 */
	public static synchronized String start(int port) throws IOException {
		stop();
		EcardServer server = new EcardServer();
		for (Area area : AREAS) {
			area.register(server);
		}
		server.state = loadData();
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.http.createContext("/", server::handle);
		server.http.start();
		instance = server;
		return "http://127.0.0.1:" + server.http.getAddress().getPort() + "/api2/";
	}

	public static synchronized void stop() {
		if (instance != null) {
			instance.http.stop(0);
			instance = null;
		}
	}

	/** Drops all that was stored and starts again from the data file. */
	public static void reset() throws IOException {
		synchronized (instance) {
			instance.state = loadData();
		}
	}

	/** The whole state (seeded content, accounts, sessions, what was sent), for tests. */
	public static JSONObject state() {
		return instance.state;
	}

	/** Logs user in: a new token for the account, which private apis then accept. */
	public static String openSession(String user) throws JSONException {
		String token = UUID.randomUUID().toString();
		state().getJSONObject("sessions").put(token, user);
		return token;
	}

	private static JSONObject loadData() throws IOException {
		String file = System.getProperty("ecard.server.data", "stubs/server/data.json");
		try {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
			data.put("sessions", new JSONObject());
			return data;
		} catch (JSONException e) {
			throw new IOException(file + ": " + e.getMessage(), e);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String site = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
		try {
			synchronized (this) {
				if (path.startsWith("/api2/")) {
					answerApi(ex, path.substring(6), site);
				} else {
					byte[] file = StaticFiles.get(state, path.substring(1));
					String page = ContentApis.page(state, path.substring(1));
					if (page != null) {
						send(ex, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
					} else if (file == null) {
						send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
					} else {
						send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", file);
					}
				}
			}
		} catch (JSONException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void answerApi(HttpExchange ex, String path, String site) throws IOException, JSONException {
		Api api = apis.get(path);
		if (api == null) {
			send(ex, 404, "application/json", answer(404, "no such api: " + path, null).toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
		params.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
		Call call = new Call(state, params, site);
		JSONObject answer;
		try {
			if (privateApis.get(path) && call.account() == null) {
				throw new ApiError(401, "请先登录");
			}
			Object result = api.call(call);
			if (result instanceof Call.Page) {
				answer = answer(0, "", ((Call.Page) result).items).put("isLastPage", ((Call.Page) result).isLastPage);
			} else {
				answer = answer(0, "", result);
				if (result instanceof JSONArray) {
					answer.put("isLastPage", true);
				}
			}
		} catch (ApiError e) {
			answer = answer(e.code, e.getMessage(), null);
		}
		send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject answer(int code, String msg, Object result) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg).put("result", result == null ? JSONObject.NULL : result);
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> params = new HashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (InputStream body = in) {
			return body.readAllBytes();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Runs the server alone: the argument is the port (default 8092). */
	public static void main(String[] args) throws IOException {
		String base = start(args.length > 0 ? Integer.parseInt(args[0]) : 8092);
		System.out.println("e-card server stand-in at " + base);
	}
}
