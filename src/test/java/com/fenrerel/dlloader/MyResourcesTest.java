package com.fenrerel.dlloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.res.Resources;

import com.fenrerel.dyecard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class MyResourcesTest {
	@Test
	public void readsThePluginFileOncePerFile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File apk = new File(app.getFilesDir(), "plugin.apk");
		File empty = new File(app.getFilesDir(), "empty.apk");
		Files.copy(Paths.get("target/resources.ap_"), apk.toPath());
		Files.write(empty.toPath(), new byte[0]);

		MyResources plugin = MyResources.getResource(apk.getPath(), app);
		assertSame(plugin, MyResources.getResource(apk.getPath(), app));
		assertEquals("e通卡", plugin.getResources().getString(R.string.app_name));
		assertSame(plugin.getAssets(), plugin.getResources().getAssets());

		MyResources other = MyResources.getResource(empty.getPath(), app);
		assertNotSame(plugin, other);
		try {
			other.getResources().getString(R.string.app_name);
			throw new AssertionError("the host's resources were read");
		} catch (Resources.NotFoundException expected) {
		}
	}
}
