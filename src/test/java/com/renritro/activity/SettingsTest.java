/*
 * Drives the settings screen under Robolectric and checks three things. Clearing the cache is
 * checked against files the test writes beforehand. The about, help and login rows are checked by
 * the intent each one starts. The web page activity is checked for its title, its loaded URL and
 * its back button. Each test builds its own activity; the app's files directory and
 * Config.ALBUM_PATH are the only state the checks read.
 */
package com.renritro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.renritro.activity.config.Config;
import com.renritro.activity.config.FileService;
import com.renritro.activity.constant.Env;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The settings tab and the web page it opens. */
public class SettingsTest extends AppTest {

	@Test
	public void clearCacheRemovesTheCachedFilesOnly() throws Exception {
		FileService files = new FileService(app());
		// Three cache files named by Config plus "xihuan.data", which must survive the clear, so
		// together they show the clear is selective and not a wipe of the directory.
		for (String name : new String[] { Config.HOME_VERSION_FILE, Config.GET_SLIDE_FILE, Config.GET_MENU_FILE, "xihuan.data" }) {
			files.save(name, "x");
		}
		new File(Config.ALBUM_PATH + "startup").mkdirs();
		// The startup picture and the T1 entry are expected to be removed and the S1 entry kept
		// (see the checks below), so each name decides which case the file falls into.
		String[] album = { "startup/startup_file.2026-12-01 08:00:00", "T1.png_T1.png", "S1.png_S1.png" };
		for (String name : album) {
			new File(Config.ALBUM_PATH + name).createNewFile();
		}
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.huanchun).performClick();
		// The click must show this dialog at once; the wait for it to close marks the end of the
		// clearing, and the files are only checked after that.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		await(() -> !dialog.isShowing());
		File dir = app().getFilesDir();
		assertFalse(new File(dir, Config.HOME_VERSION_FILE).exists());
		assertFalse(new File(dir, Config.GET_SLIDE_FILE).exists());
		assertFalse(new File(dir, Config.GET_MENU_FILE).exists());
		assertTrue(new File(dir, "xihuan.data").exists());
		assertFalse(new File(Config.ALBUM_PATH + album[0]).exists());
		assertFalse(new File(Config.ALBUM_PATH + album[1]).exists());
		assertTrue(new File(Config.ALBUM_PATH + album[2]).exists());
	}

	@Test
	public void aboutHelpAndLoginOpenTheirPagesWithTheDeviceKey() {
		// The key is stored before the activity is built, and every URL must end with exactly this
		// key.
		Env.setKey(app(), "35-480x800-androidk");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		int[] rows = { R.id.about, R.id.help, R.id.denglu };
		String[] urls = { "http://m.shop.example/w/about?deviceid=", "http://m.shop.example/help?deviceid=", "http://www.shop.example?deviceid=" };
		// Each click's started intent is checked straight after it, so the rows and urls arrays
		// must stay in the same order.
		for (int i = 0; i < 3; i++) {
			settings.findViewById(rows[i]).performClick();
			Intent page = nextStarted();
			assertEquals(AboutActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(urls[i] + "35-480x800-androidk", page.getStringExtra("url"));
		}
		assertBackTwiceEnds(settings);
	}

	@Test
	public void webPageShowsItsTitleLoadsItsUrlAndBackClosesIt() {
		Intent intent = new Intent(app(), AboutActivity.class).putExtra("title", "关于我们").putExtra("url", "http://m.shop.example/w/about");
		AboutActivity page = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals("关于我们", text(page.getWindow().getDecorView(), R.id.ietitle));
		android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.webView1);
		// Robolectric's WebView shadow reports the URL last passed to loadUrl, so this checks that
		// the "url" extra is the page that was loaded.
		assertEquals("http://m.shop.example/w/about", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
		page.findViewById(R.id.iegoback).performClick();
		assertTrue(page.isFinishing());
	}
}
