/*
 * Checks that the application created from the manifest takes its server base URL from the
 * "ecard.base_url" system property, so @BeforeClass must set it before Robolectric creates the
 * application for each test. Also checks that CrashHandler saves a report file under files/crash,
 * uploads it to the server, and deletes it.
 */
package com.fenrerel.ecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrerel.models.http.JsonTaskManager;

import ecard.server.EcardServer;

import java.io.File;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ECardApplicationTest {
	static String base;

	@AfterClass
	public static void clearSetting() {
		System.clearProperty("ecard.base_url");
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the server pick any free port; start returns the base URL to use.
		base = EcardServer.start(0);
		System.setProperty("ecard.base_url", base);
	}

	@Test
	public void createdFromTheManifestWithTheServerSetting() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ECardApplication);
		assertEquals(base, JsonTaskManager.getInstance().getBaseUrl());
	}

	@Test
	public void crashReportIsSavedThenUploadedAndRemoved() throws Exception {
		// Clears the server state so "crash_reports" holds only this test's report.
		EcardServer.reset();
		CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash");
		assertEquals(1, dir.listFiles().length);

		CrashHandler.getInstance().uploadCrashFile();
		// The upload runs asynchronously; await idles the main looper until the file is gone,
		// failing after five seconds.
		TestServer.await(() -> dir.listFiles().length == 0);
		JSONArray reports = EcardServer.state().getJSONArray("crash_reports");
		assertEquals(1, reports.length());
		assertTrue(reports.getJSONObject(0).getString("content").contains("boom"));
	}
}
