/*
 * Performs a request over HttpURLConnection and returns the whole body as bytes, or throws on a
 * connection failure, an HTTP status of 400 or above, or cancellation. Cookies from every answer
 * go into this instance's CookieManager and are sent back on later requests to matching URIs,
 * which keeps a server session across requests until clearSession empties the store.
 */
package com.fenrerel.models.http.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Network over HttpURLConnection: a GET, or a form POST (UTF-8) of the request's params; the body
 * is read in chunks reported to setProgress. Cookies are kept per instance until clearSession.
 */
public class HttpNetwork implements Network {

	private final CookieManager cookies = new CookieManager();

	@Override
	public byte[] performRequest(AbsRequest<?> request) throws Exception {
		URI uri = new URI(request.getUrl());
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		// Both in milliseconds: 15 seconds to connect and 30 seconds for each read; a timeout
		// throws out of performRequest.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		// Cookie headers stored for this URI are copied onto the connection before it connects.
		for (Map.Entry<String, List<String>> e : cookies.get(uri, new HashMap<String, List<String>>()).entrySet()) {
			for (String value : e.getValue()) {
				conn.addRequestProperty(e.getKey(), value);
			}
		}
		Map<String, String> params = request.getParams();
		try {
			if (params != null) {
				StringBuilder body = new StringBuilder();
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
				byte[] bytes = body.toString().getBytes("UTF-8");
				// Any non-null params map, even an empty one, makes the request a POST; null
				// values are sent as empty strings.
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
			int code = conn.getResponseCode();
			// Cookies are stored before the status check, so the cookies of an error answer are
			// kept too.
			cookies.put(uri, conn.getHeaderFields());
			if (code >= 400) {
				throw new IOException("HTTP " + code);
			}
			request.setContentLength(conn.getContentLength());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				// Checked only between chunks, so a canceled request still waits out the read
				// under way before it stops.
				if (request.isCanceled()) {
					throw new IOException("canceled");
				}
				out.write(buffer, 0, n);
				request.setProgress(n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	@Override
	public void clearSession() {
		cookies.getCookieStore().removeAll();
	}
}
