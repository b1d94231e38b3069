/*
 * Serves a 100,000-byte body from a local HTTP server and queues a DownloadRequest for it through
 * DefaultRequestQueue. The test then waits until the listener is handed the written file. It
 * checks that the file holds exactly the served bytes and that progress reports start above zero.
 * It also checks that the last report has both total and current equal to the body length.
 */
package com.fenrerel.models.http.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrerel.ecard.TestServer;
import com.fenrerel.interfaces.IDownloadListener;
import com.fenrerel.models.http.core.DefaultRequestQueue;
import com.fenrerel.models.http.core.DiskCache;
import com.fenrerel.models.http.core.HttpNetwork;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadRequestTest {

	@Test
	public void downloadReportsProgressAndWritesTheFile() throws Exception {
		// The cast keeps only the low 8 bits, so the bytes repeat every 256 positions (i = 256
		// gives 0 again), and a shifted or cut-short copy fails assertArrayEquals.
		final byte[] body = new byte[100000];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) i;
		}
		// Port 0 lets the system pick a free port, which is read back through getAddress to build
		// the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			final List<int[]> progress = new ArrayList<int[]>();
			// A one-element array lets the anonymous listener store the result while the local
			// stays final, and the await condition reads it.
			final File[] done = new File[1];
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "d/app.apk");
			// Removing any file left by an earlier run means the byte comparison can only pass on
			// what this download wrote.
			file.delete();
			DownloadRequest request = new DownloadRequest();
			request.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
			request.setFile(file);
			request.setListener(new IDownloadListener() {
				public void onRequestSuccess(File result) {
					done[0] = result;
				}

				public void onRequestError(String errMsg, boolean isNetworkError) {
				}

				public void onProgress(int total, int current) {
					progress.add(new int[] { total, current });
				}
			});
			// The listener fires later rather than inside add, which is why the test waits on
			// done[0] instead of checking right after this call.
			new DefaultRequestQueue(RuntimeEnvironment.getApplication(), new DiskCache(RuntimeEnvironment.getApplication()), new HttpNetwork())
					.add(request);
			TestServer.await(() -> done[0] != null);
			assertArrayEquals(body, Files.readAllBytes(done[0].toPath()));
			int[] last = progress.get(progress.size() - 1);
			assertEquals(body.length, last[0]);
			assertEquals(body.length, last[1]);
			// Requires the first report to come after some bytes arrived, not as an initial zero.
			assertTrue(progress.get(0)[1] > 0);
		} finally {
			server.stop(0);
		}
	}
}
