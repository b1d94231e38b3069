/*
 * Exercises DLActivity, which hosts the AbsPlugin subclass named in its intent extras and resolves
 * layouts and ids by name from the apk file's own resources. The first screen shows the plugin
 * layout, and clicking its text asks the container to start another DLActivity for SecondPlugin;
 * the test then builds that second screen from the captured intent. It also checks three things:
 * MyResources returns the same object per file, an apk without resources does not fall back to the
 * host's strings, and an unloadable plugin class still lets the activity run through its
 * lifecycle.
 */
package com.fenrerel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrerel.dlloader.MyResources;
import com.fenrerel.dyecard.R;
import com.fenrerel.plugin.AbsPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DLActivityTest {
	/** A plugin screen: its own layout (src/test/plugin), whose text opens the second screen. */
	public static class FirstPlugin extends AbsPlugin {
		protected TextView text;

		@Override
		protected void onCreateView(Bundle savedInstanceState) {
			// Ids are looked up by name under the package "com.fenrerel.plugin.test" rather than
			// through R, because they live in the plugin apk, not the host.
			setContentView(resources.getIdentifier("plugin", "layout", "com.fenrerel.plugin.test"));
			text = (TextView) findViewById(resources.getIdentifier("text", "id", "com.fenrerel.plugin.test"));
			// The started intent carries the same PLUGIN_FILE, the new class name as PLUGIN_NAME,
			// and the payload "card 1" as the serializable "data" extra.
			text.setOnClickListener(v -> container.onEventStartActivity(SecondPlugin.class, "card 1"));
		}

		@Override
		public String getTitle() {
			return "插件首页";
		}
	}

	/**
	 * Reuses the first screen's layout and click listener, then overwrites the text with its own
	 * title so the two screens can be told apart.
	 */
	public static class SecondPlugin extends FirstPlugin {
		@Override
		protected void onCreateView(Bundle savedInstanceState) {
			super.onCreateView(savedInstanceState);
			text.setText(getTitle());
		}

		@Override
		public String getTitle() {
			return "插件详情";
		}
	}

	/**
	 * Reads the first child of the content frame, which is the plugin layout's root, so that root
	 * must be a TextView.
	 */
	private static String shown(DLActivity activity) {
		return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	@Test
	public void showsPluginWithItsOwnResourcesAndOpensItsOtherScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the plugin file: an apk of the plugin's own resources, packaged by aapt in the build
		String file = new File("target/plugin.apk").getAbsolutePath();
		Intent intent = new Intent(app, DLActivity.class);
		intent.putExtra(DLActivity.PLUGIN_FILE, file);
		intent.putExtra(DLActivity.PLUGIN_NAME, FirstPlugin.class.getName());
		DLActivity first = Robolectric.buildActivity(DLActivity.class, intent).setup().get();
		// This text comes from the plugin's layout file, not from anything in the host's
		// resources.
		assertEquals("插件自己的文字", shown(first));

		((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0).performClick();
		Intent started = shadowOf(first).getNextStartedActivity();
		assertEquals(file, started.getStringExtra(DLActivity.PLUGIN_FILE));
		assertEquals(SecondPlugin.class.getName(), started.getStringExtra(DLActivity.PLUGIN_NAME));
		assertEquals("card 1", started.getSerializableExtra("data"));
		DLActivity second = Robolectric.buildActivity(DLActivity.class, started).setup().get();
		assertEquals("插件详情", shown(second));

		// the file's resources are read once; a file without resources has none of the host's
		assertSame(MyResources.getResource(file, app), MyResources.getResource(file, app));
		File empty = new File(app.getFilesDir(), "empty.apk");
		Files.write(empty.toPath(), new byte[0]);
		try {
			MyResources.getResource(empty.getPath(), app).getResources().getString(R.string.app_name);
			throw new AssertionError("the host's resources were read");
		} catch (Resources.NotFoundException expected) {
		}

		// a plugin class that can't be loaded leaves an empty screen that resumes, stops and closes
		intent.putExtra(DLActivity.PLUGIN_NAME, "no.such.Plugin");
		// The same intent, now with a class name that can't be loaded; the test passes if no
		// exception escapes pause, stop or destroy.
		Robolectric.buildActivity(DLActivity.class, intent).setup().pause().stop().destroy();
	}
}
