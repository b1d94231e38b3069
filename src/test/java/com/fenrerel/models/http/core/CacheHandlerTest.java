/*
 * Sends TextRequests for one URL through a DefaultRequestQueue built on a cleared DiskCache and a
 * Network that answers "net1", "net2" and so on by call count. request sets the URL, policy and a
 * listener that records each answer, or "error", in order, then waits for the expected number.
 * putCache writes an entry under the URL's md5 key and ages it by backdating its file. Each test
 * then checks the call count, the answer order and what the cache holds.
 */
package com.fenrerel.models.http.core;

import com.fenrerel.ecard.TestServer;
import com.fenrerel.utils.SDCardUtil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.fenrerel.interfaces.IRequestResult;
import com.fenrerel.models.cache.CachePolicy;
import com.fenrerel.models.http.request.TextRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Each cache policy through DefaultRequestQueue, CacheHandler and NetworkHandler over a DiskCache,
 * with a Network that counts its calls.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheHandlerTest {

	/**
	 * Every request uses this URL, so all of them share one cache key.
	 */
	static final String URL = "http://example.test/x";
	Context context;
	DiskCache cache;
	DefaultRequestQueue queue;
	/**
	 * Counts network calls; its value also numbers each answer.
	 */
	final AtomicInteger calls = new AtomicInteger();
	final List<String> answers = new ArrayList<String>();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		cache = new DiskCache(context);
		// Cleared because the directory persists between tests.
		cache.clear();
		queue = new DefaultRequestQueue(context, cache, new Network() {
			public byte[] performRequest(AbsRequest<?> request) {
				// Each call answers with its own count, so answers show which call served them.
				return ("net" + calls.incrementAndGet()).getBytes();
			}

			public void clearSession() {
			}
		});
	}

	private void request(CachePolicy policy, int expectedAnswers) throws Exception {
		request(new TextRequest(), policy, expectedAnswers);
	}

	private void request(TextRequest r, CachePolicy policy, int expectedAnswers) throws Exception {
		r.setUrl(URL);
		r.setCachePolicy(policy);
		r.setListener(new IRequestResult<String>() {
			public void onRequestSuccess(String result) {
				answers.add(result);
			}

			public void onRequestError(String errMsg, boolean isNetworkError) {
				answers.add("error");
			}
		});
		queue.add(r);
		// After the expected answers arrive, a short sleep and a main-looper drain let any later
		// callback land, so an extra answer would show in the checks.
		TestServer.await(() -> answers.size() >= expectedAnswers);
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void putCache(String text, long age) {
		cache.put(AbsRequest.md5(URL), text.getBytes());
		// The entry's file under the "files" cache directory is dated age milliseconds in the
		// past.
		new File(SDCardUtil.getCacheDirectory(context, "files"), AbsRequest.md5(URL)).setLastModified(System.currentTimeMillis() - age);
	}

	@Test
	public void noCacheAlwaysAsksTheNetworkAndStoresNothing() throws Exception {
		request(CachePolicy.CachePolity_NoCache, 1);
		request(CachePolicy.CachePolity_NoCache, 2);
		assertEquals(2, calls.get());
		assertEquals("[net1, net2]", answers.toString());
		assertEquals(null, cache.get(AbsRequest.md5(URL)));
	}

	@Test
	public void timeLimitUsesFreshCacheAndRefreshesExpiredOne() throws Exception {
		// A 60-second-old entry is fresh under TimeLimit, so the answer is "cached" with no
		// network call.
		putCache("cached", 60 * 1000);
		request(CachePolicy.CachePolicy_TimeLimit, 1);
		assertEquals(0, calls.get());
		// A four-hour-old entry has expired; the network answers net1 and its bytes replace the
		// entry.
		putCache("old", 4 * 3600 * 1000);
		request(CachePolicy.CachePolicy_TimeLimit, 2);
		assertEquals("[cached, net1]", answers.toString());
		assertEquals("net1", new String(cache.get(AbsRequest.md5(URL))));
	}

	@Test
	public void permanentKeepsAnyCacheAndFetchesOnlyWhenMissing() throws Exception {
		// With nothing cached, the first Permanent request goes to the network; a 30-day-old entry
		// afterwards is still used, so calls stays 1.
		request(CachePolicy.CachePolity_Permanent, 1);
		putCache("old", 30L * 24 * 3600 * 1000);
		request(CachePolicy.CachePolity_Permanent, 2);
		assertEquals("[net1, old]", answers.toString());
		assertEquals(1, calls.get());
	}

	@Test
	public void offlineFetchesOnlyOnWifiWhenNothingIsCached() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// On a mobile connection with nothing cached, Offline makes no call and gives no answer,
		// so zero answers are awaited.
		request(CachePolicy.CachePolity_Offline, 0);
		assertEquals(0, calls.get());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// On wifi the first request fetches net1 and stores it; the second is served from the
		// cache.
		request(CachePolicy.CachePolity_Offline, 1);
		request(CachePolicy.CachePolity_Offline, 2);
		assertEquals("[net1, net1]", answers.toString());
		assertEquals(1, calls.get());
	}

	@Test
	public void anAnswerThatSendsBackToTheCacheIsAnsweredFromIt() throws Exception {
		putCache("cached", 0);
		TextRequest r = new TextRequest() {
			@Override
			protected int parse(byte[] data, boolean isCache) {
				// Network bytes return PARSE_CHECK_CACHE, sending the request back to the cache;
				// cached bytes are parsed normally.
				return isCache ? super.parse(data, true) : AbsRequest.PARSE_CHECK_CACHE;
			}
		};
		// Even with forceToRefresh set, the single answer is the cached text.
		r.setForceToRefresh(true);
		request(r, CachePolicy.CachePolity_Permanent, 1);
		assertEquals("[cached]", answers.toString());
	}
}
