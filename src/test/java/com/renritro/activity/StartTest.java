/*
 * Covers the launch path and the main tab screen. launch() sets a device id and starts First
 * through the package's launcher intent. The first test follows the splash screen as it builds the
 * key, fetches the version, writes the version files, starts three services in order and later
 * opens the tabs. The second test seeds a stored home version and dated startup pictures. It
 * expects the newest picture to be shown and no service to be started. The last test reads the
 * four tab specs and the tabPos extra.
 */
package com.renritro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TabHost;

import com.renritro.activity.config.Config;
import com.renritro.activity.config.FileService;
import com.renritro.activity.constant.Env;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The splash screen and the main tabs. */
public class StartTest extends AppTest {

	static First launch() {
		// ANDROID_ID must be set before launch, since the stored key is expected to contain
		// "androida1b2c3-".
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return Robolectric.buildActivity(First.class, launcher).setup().get();
	}

	@Test
	public void splashSavesTheKeyFetchesTheVersionAndOpensTheTabs() throws Exception {
		First first = launch();
		assertTrue(Env.getKey(app()).startsWith(Config.SDK + "-"));
		assertTrue(Env.getKey(app()).contains("androida1b2c3-"));
		ImageView image = (ImageView) first.findViewById(R.id.first);
		assertEquals(R.drawable.a13, shadowOf(image.getDrawable()).getCreatedFromResId());

		// The version file is written after the in-memory version is set, so it gets its own wait;
		// readQuietly yields null until the file can be read.
		await(() -> "3".equals(Env.HOME_VERSION) && shadowOf(app()).peekNextStartedService() != null);
		await(() -> "3".equals(readQuietly(Config.HOME_VERSION_FILE)));
		assertEquals("2.6.12", read(Config.SYS_VERSION_FILE));
		// Each getNextStartedService call takes one service off the queue, so the three starts
		// must come in exactly this order.
		assertEquals("com.renritro.activity.STARTUP", shadowOf(app()).getNextStartedService().getAction());
		assertEquals("com.renritro.activity.GETMENULIST", shadowOf(app()).getNextStartedService().getAction());
		assertEquals("com.renritro.activity.GETSLIDELIST", shadowOf(app()).getNextStartedService().getAction());

		// No activity is started right after launch; the tabs open only later, and First must then
		// be finishing.
		assertNull(shadowOf(app()).peekNextStartedActivity());
		await(() -> shadowOf(app()).peekNextStartedActivity() != null);
		assertEquals(renritroActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(first.isFinishing());
	}

	@Test
	public void splashShowsTheNewestStartupPictureAndKeepsAnUnchangedHome() throws Exception {
		// A stored home version of "3" equal to the fetched one is expected to leave every service
		// unstarted, as checked at the end.
		new FileService(app()).save(Config.HOME_VERSION_FILE, "3");
		File dir = new File(Config.ALBUM_PATH + "startup/");
		dir.mkdirs();
		// These are three copies of one picture under dated names. The shown file must be the
		// newest date, 2026-12-09 10:30:00, which is neither the first nor the last file written.
		for (String date : new String[] { "2026-12-05 09:00:00", "2026-12-09 10:30:00", "2026-11-30 23:00:00" }) {
			Files.copy(new File("stubs/server/img/S1.png").toPath(), new File(dir, "startup_file." + date).toPath());
		}
		First first = launch();
		ImageView image = (ImageView) first.findViewById(R.id.first);
		assertEquals(Uri.fromFile(new File(dir, "startup_file.2026-12-09 10:30:00")), ReflectionHelpers.getField(image, "mUri"));

		await(() -> "3".equals(Env.HOME_VERSION));
		// The pause and idle give any late work a chance to start a service before the check that
		// none was started.
		Thread.sleep(200);
		idle();
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void tabsAreHomeCategoryLikeSettingAndTabPosPicksOne() {
		// tabPos 2 selects the third tab, "like"; without the extra, the last check expects tab 0.
		Intent intent = new Intent(app(), renritroActivity.class).putExtra("tabPos", 2);
		renritroActivity main = Robolectric.buildActivity(renritroActivity.class, intent).setup().get();
		TabHost host = main.getTabHost();
		assertEquals(2, host.getCurrentTab());
		assertEquals("like", host.getCurrentTabTag());
		String[] tags = { "home", "category", "like", "setting" };
		String[] labels = { "首页", "分类", "喜欢", "设置" };
		Class<?>[] screens = { FirstGroup.class, CategoryActivity.class, Xihuan.class, SettingActivity.class };
		for (int i = 0; i < 4; i++) {
			TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tags[i]);
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
			ViewGroup indicator = (ViewGroup) shadowOf(spec).getIndicatorAsView();
			// In each tab's indicator view, child 1 holds the label text.
			assertEquals(labels[i], ((TextView) indicator.getChildAt(1)).getText().toString());
		}
		assertEquals(0, Robolectric.buildActivity(renritroActivity.class).setup().get().getTabHost().getCurrentTab());
	}

	/**
	 * Any failure, such as a file that does not exist yet, becomes null, so the call can sit
	 * inside an await condition without throwing.
	 */
	static String readQuietly(String file) {
		try {
			return read(file);
		} catch (Exception e) {
			return null;
		}
	}
}
