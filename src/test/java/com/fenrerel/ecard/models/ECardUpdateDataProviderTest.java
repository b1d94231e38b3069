/*
 * Tests the update check. ECardUpdateDataProvider asks the server for version info and shows a
 * confirm dialog when the version code is newer. Confirming downloads the apk into the SD card's
 * "apk" directory with a progress dialog, and the download's signature must match the installed
 * package before an install intent is started. Failures are reported by toast. Each test starts a
 * fresh server and a plain activity and stops the server afterwards; waits go through
 * TestServer.await because downloads finish off the main thread.
 */
package com.fenrerel.ecard.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.models.http.api.models.UpdateManager;
import com.fenrerel.models.vos.VersionInfo;
import com.fenrerel.utils.MD5Util;
import com.fenrerel.utils.SDCardUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ecard.server.EcardServer;

/**
 * The version check against the server's data (version 2; the app is version 1).
 */
@RunWith(RobolectricTestRunner.class)
public class ECardUpdateDataProviderTest {
	/**
	 * The activity that hosts the dialogs and records the intents started from them.
	 */
	Activity activity;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		EcardServer.stop();
	}

	/** The showing dialog once the view id in it shows the text. */
	private Dialog awaitDialog(final int id, final String text) throws Exception {
		TestServer.await(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			TextView view = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(id);
			return view != null && text.equals(view.getText().toString());
		});
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Runs a check and confirms on the dialog titled with the new version, which starts the
	 * download.
	 */
	private void download() throws Exception {
		new ECardUpdateDataProvider(activity, true).load();
		awaitDialog(R.id.cus_dialog_title, "发现新版本:2.0").findViewById(R.id._id_ok).performClick();
	}

	@Test
	public void newerVersionIsConfirmedDownloadedAndHandedToInstall() throws Exception {
		// an apk not signed like the installed app is deleted, not installed
		File apk = new File(SDCardUtil.getSDCardDir(activity, "apk"), MD5Util.md5Appkey(TestServer.site + "files/ecard_2.0.apk") + "6.apk");
		download();
		TestServer.await(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed signature check starts no install intent.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(apk.exists());

		// The installed package and the downloaded archive get the same signature, so the second
		// download passes verification.
		Signature key = new Signature("3082");
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[] { key };
		PackageInfo signed = new PackageInfo();
		signed.packageName = activity.getPackageName();
		signed.signatures = new Signature[] { key };
		shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), signed);
		download();
		// peek leaves the intent in place so getNextStartedActivity can still take it.
		TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The server's apk is 65536 bytes, and at the end the progress bar's max and progress both
		// equal that size.
		assertEquals(65536, new File(install.getData().getPath()).length());
		Dialog download = ShadowDialog.getLatestDialog();
		ProgressBar bar = (ProgressBar) download.findViewById(R.id._progress_bar);
		assertEquals(65536, bar.getMax());
		assertEquals(65536, bar.getProgress());
		String shown = "";
		// The three progress texts read together as "done/max".
		for (int id : new int[] { R.id.progress, R.id._progress_text, R.id.max_progress }) {
			shown += ((TextView) download.findViewById(id)).getText();
		}
		assertEquals("65536/65536", shown);
	}

	@Test
	public void latestVersionIsSaidSo() throws Exception {
		// A versionCode of 1 equals the app's own, so the check reports the app as up to date.
		EcardServer.state().getJSONObject("version").put("versionCode", 1);
		new ECardUpdateDataProvider(activity, true).load();
		awaitDialog(R.id.cus_dialog_message, "您的版本是最新的");
	}

	@Test
	public void aFailedApkDownloadClosesItsDialogAndIsTold() throws Exception {
		VersionInfo info = new VersionInfo();
		info.url = TestServer.site + "files/none.apk";
		// Drives UpdateManager directly with a URL that returns 404; its dialog must close and a
		// toast must show the HTTP status.
		new UpdateManager(activity).onReceive(info);
		TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing() && "HTTP 404".equals(ShadowToast.getTextOfLatestToast()));

		// the update check's own download too
		EcardServer.state().getJSONObject("version").put("url", "files/none.apk");
		// Resetting the toasts keeps the earlier "HTTP 404" from satisfying the next await.
		ShadowToast.reset();
		download();
		TestServer.await(() -> "HTTP 404".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
