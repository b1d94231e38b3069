/*
 * Loads images into ImageViews through ImageDataProvider over DefaultRequestQueue and
 * LruImageCache. The first test serves an 8×4 PNG from a local HttpServer that counts hits. Two
 * views load the URL, then a third gets the image at once from the cache, after a single hit. The
 * second test uses a Network that answers URLs ending in "bad" with non-image bytes and holds
 * every other URL on a latch. A view pointed at the held URL and then at a failing one must get no
 * image when the held one finally arrives.
 */
package com.fenrerel.models.http.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.fenrerel.models.LruImageCache;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class ImageDataProviderTest {

	@Test
	public void imageIsFetchedOncePerUrlThenTakenFromTheCache() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The width of 8 is what the third view's bitmap is checked against.
		ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] bytes = png.toByteArray();
		final AtomicInteger hits = new AtomicInteger();
		// Port 0 lets the system choose a free port, read back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
			DiskCache disk = new DiskCache(RuntimeEnvironment.getApplication());
			disk.clear();
			ImageDataProvider provider = new ImageDataProvider(new DefaultRequestQueue(RuntimeEnvironment.getApplication(), disk, new HttpNetwork()),
					new LruImageCache(), 0);
			ImageView first = new ImageView(RuntimeEnvironment.getApplication());
			ImageView second = new ImageView(RuntimeEnvironment.getApplication());
			provider.load(first, url);
			// Both loads start before any answer, yet the hit count at 770 stays 1.
			provider.load(second, url);
			// Polls for up to five seconds, advancing the main looper 100 ms each round, until the
			// second view has an image.
			long end = System.currentTimeMillis() + 5000;
			while (second.getDrawable() == null && System.currentTimeMillis() < end) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			}
			assertNotNull(first.getDrawable());
			ImageView third = new ImageView(RuntimeEnvironment.getApplication());
			// No looper step follows, so the drawable must be set during load, taken from the
			// cache.
			provider.load(third, url);
			assertEquals(8, ((BitmapDrawable) third.getDrawable()).getBitmap().getWidth());
			assertEquals(1, hits.get());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aViewGivenAFailedUrlNoLongerTakesTheImageItWaitedOn() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		final CountDownLatch slow = new CountDownLatch(1);
		// bytes that are no image fail to decode, as on a device
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		DiskCache disk = new DiskCache(RuntimeEnvironment.getApplication());
		disk.clear();
		ImageDataProvider provider = new ImageDataProvider(new DefaultRequestQueue(RuntimeEnvironment.getApplication(), disk, new Network() {
			public byte[] performRequest(AbsRequest<?> request) throws Exception {
				if (request.getUrl().endsWith("bad")) {
					return "no image".getBytes();
				}
				// Held until countDown, so the slow image arrives only after the view has been
				// pointed at the bad URL.
				slow.await();
				return png.toByteArray();
			}

			public void clearSession() {
			}
		}), new LruImageCache(), 0);
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		provider.load(view, "http://x/bad");
		Thread.sleep(300);
		// The first bad load is left to fail before the view is reused.
		shadowOf(Looper.getMainLooper()).idle();
		provider.load(view, "http://x/slow.png");
		// The view's last request is again the bad URL while the slow one is still held.
		provider.load(view, "http://x/bad");
		slow.countDown();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		// No drawable: the slow image was not put into a view whose latest URL failed.
		assertNull(view.getDrawable());
	}
}
