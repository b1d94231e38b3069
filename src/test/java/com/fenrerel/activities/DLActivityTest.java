package com.fenrerel.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.plugin.AbsPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class DLActivityTest {
	/** A plugin screen: the title bar layout with its title; the left button opens the second screen. */
	public static class FirstPlugin extends AbsPlugin {
		@Override
		protected void onCreateView(Bundle savedInstanceState) {
			setContentView(R.layout.base_title_bar);
			((TextView) findViewById(R.id._title_text)).setText(getTitle());
			findViewById(R.id._title_left).setOnClickListener(v -> container.onEventStartActivity(SecondPlugin.class, "card 1"));
		}

		@Override
		public String getTitle() {
			return "插件首页";
		}
	}

	public static class SecondPlugin extends FirstPlugin {
		@Override
		public String getTitle() {
			return "插件详情";
		}
	}

	@Test
	public void showsPluginAndOpensItsOtherScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the plugin file: an apk holding the plugin's resources (the app's own, packaged by aapt)
		File file = new File(app.getFilesDir(), "plugin.apk");
		Files.copy(Paths.get("target/resources.ap_"), file.toPath());
		Intent intent = new Intent(app, DLActivity.class);
		intent.putExtra(DLActivity.PLUGIN_FILE, file.getPath());
		intent.putExtra(DLActivity.PLUGIN_NAME, FirstPlugin.class.getName());
		DLActivity first = Robolectric.buildActivity(DLActivity.class, intent).setup().get();
		assertEquals("插件首页", ((TextView) first.findViewById(R.id._title_text)).getText().toString());

		first.findViewById(R.id._title_left).performClick();
		Intent started = shadowOf(first).getNextStartedActivity();
		assertEquals(file.getPath(), started.getStringExtra(DLActivity.PLUGIN_FILE));
		assertEquals(SecondPlugin.class.getName(), started.getStringExtra(DLActivity.PLUGIN_NAME));
		assertEquals("card 1", started.getSerializableExtra("data"));
		DLActivity second = Robolectric.buildActivity(DLActivity.class, started).setup().get();
		assertEquals("插件详情", ((TextView) second.findViewById(R.id._title_text)).getText().toString());
	}
}
