package com.fenrerel.ecard.models;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.models.http.api.models.UpdateManager;
import com.fenrerel.models.vos.VersionInfo;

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

	@Test
	public void newerVersionIsConfirmedDownloadedAndHandedToInstall() throws Exception {
		new ECardUpdateDataProvider(activity, true).load();
		awaitDialog(R.id.cus_dialog_title, "发现新版本:2.0").findViewById(R.id._id_ok).performClick();
		TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(65536, new File(install.getData().getPath()).length());
		Dialog download = ShadowDialog.getLatestDialog();
		ProgressBar bar = (ProgressBar) download.findViewById(R.id._progress_bar);
		assertEquals(65536, bar.getMax());
		assertEquals(65536, bar.getProgress());
		String shown = "";
		for (int id : new int[] { R.id.progress, R.id._progress_text, R.id.max_progress }) {
			shown += ((TextView) download.findViewById(id)).getText();
		}
		assertEquals("65536/65536", shown);
	}

	@Test
	public void latestVersionIsSaidSo() throws Exception {
		EcardServer.state().getJSONObject("version").put("versionCode", 1);
		new ECardUpdateDataProvider(activity, true).load();
		awaitDialog(R.id.cus_dialog_message, "您的版本是最新的");
	}

	@Test
	public void aFailedApkDownloadClosesItsDialogAndIsTold() throws Exception {
		VersionInfo info = new VersionInfo();
		info.url = TestServer.site + "files/none.apk";
		new UpdateManager(activity).onReceive(info);
		TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing() && "HTTP 404".equals(ShadowToast.getTextOfLatestToast()));
	}
}
