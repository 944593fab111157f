/*
 * Tests the home tab, FirstGroup. On start it asks the service for the menu and then for the
 * slides. home() runs both by hand, and the tests then read the menu grid and the slide gallery.
 * Taps are routed by item type: 3 opens AboutActivity with the device key, 1 puts TabActivity3 in
 * the group, and 2 puts the deal list in it with the entry's extras. Other tests cover downloaded
 * menu icons, the slide dots and the timer that moves them, the fallback slide, the update prompt
 * and pressing back twice.
 */
package com.renritro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.renritro.activity.adapter.ImageAdapter;
import com.renritro.activity.adapter.MenuAdapter;
import com.renritro.activity.bean.GetMenuList;
import com.renritro.activity.config.Config;
import com.renritro.activity.config.FileService;
import com.renritro.activity.constant.Env;
import com.renritro.activity.service.DiscountService;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home tab: the menu grid, the slides and what a tap on either opens. */
public class HomeTest extends AppTest {

	/** The home tab as it opens after the splash: the server's home version is known. */
	static FirstGroup home() throws Exception {
		// These are statics shared by every test, so they are set before the activity starts and
		// reads them.
		Env.HOME_VERSION = "3";
		Env.LOCAL_SYS_VERSION = "2.6.12";
		FirstGroup group = Robolectric.buildActivity(FirstGroup.class).setup().get();
		// Started services come out in start order, menu first and slides second. Running them
		// fills the lists the grid and gallery adapters show.
		Intent menu = shadowOf(app()).getNextStartedService();
		Intent slide = shadowOf(app()).getNextStartedService();
		assertEquals(DiscountService.GET_MENU_LIST, menu.getAction());
		assertEquals(DiscountService.GET_SLIDE_LIST, slide.getAction());
		runService(menu.getAction());
		runService(slide.getAction());
		return group;
	}

	static GridView grid(FirstGroup group) {
		return (GridView) group.findViewById(R.id.gridview);
	}

	@Test
	public void homeShowsTheServersMenuAndSlidesAndOpensWhatIsTapped() throws Exception {
		FirstGroup group = home();
		GridView grid = grid(group);
		await(() -> grid.getChildCount() == 6 && group.imageAdapter.getCount() == 3);
		assertEquals("独家优惠", text(grid.getChildAt(0), R.id.menutext));
		// The first entry shows its built-in icon resource, not a downloaded picture.
		assertEquals(R.drawable.djyh, shadowOf(((ImageView) grid.getChildAt(0).findViewById(R.id.menuimg)).getDrawable()).getCreatedFromResId());
		assertEquals("http://www.goodshop.example/img/S2.png", group.imageAdapter.getItem(1));

		// A slide opens its page.
		group.mGallery.performItemClick(null, 1, 1);
		Intent page = nextStarted();
		assertEquals(AboutActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("专题活动 2", page.getStringExtra("title"));
		assertEquals("http://m.goodshop.example/s/2", page.getStringExtra("url"));

		// itemtype 3: the shop's own page, with the device key.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		page = nextStarted();
		assertEquals(AboutActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.goodshop.example/m?deviceid=" + Env.getKey(app()), page.getStringExtra("url"));

		// itemtype 1: the share list inside the group.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertTrue(child(group) instanceof TabActivity3);

		// itemtype 2: the deal list inside the group, with the entry's extras.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent deals = child(group).getIntent();
		assertTrue(child(group) instanceof Chaozhijingxuan);
		assertEquals(7, deals.getIntExtra("subtype", 0));
		assertEquals(1, deals.getIntExtra("type", 0));
		assertEquals("9", deals.getStringExtra("id"));
		assertEquals("独家优惠", deals.getStringExtra("title"));
		assertEquals(2, deals.getIntExtra("itemtype", 0));
	}

	@Test
	public void aMenuEntryWithoutItsOwnIconShowsItsDownloadedPicture() throws Exception {
		FirstGroup group = home();
		GridView grid = grid(group);
		// The adapter is refreshed on every check so that the grid rebinds once the icon download
		// has finished.
		await(() -> {
			group.menuAdapter.notifyDataSetChanged();
			return grid.getChildCount() == 6 && "每日新品".equals(text(grid.getChildAt(5), R.id.menutext));
		});
		// A downloaded picture is stored under ALBUM_PATH with its file name written twice, joined
		// by an underscore.
		assertTrue(new File(Config.ALBUM_PATH + "T4.png_T4.png").length() > 0);
		assertNotNull(((ImageView) grid.getChildAt(5).findViewById(R.id.menuimg)).getDrawable());

		// While its picture loads, the entry keeps its title.
		GetMenuList loading = new GetMenuList();
		loading.setTitle("每日新品");
		loading.setPic("http://www.goodshop.example/img/T9.png");
		// A fresh adapter for a picture not yet downloaded must still bind the title.
		View cell = new MenuAdapter(group, Arrays.asList(loading), grid).getView(0, null, grid);
		assertEquals("每日新品", text(cell, R.id.menutext));
	}

	@Test
	public void slideDotsMarkTheCurrentSlideAndMoveEveryFiveSeconds() throws Exception {
		FirstGroup group = home();
		await(() -> group.imageAdapter.getCount() == 3);
		ImageAdapter adapter = group.imageAdapter;
		List<String> lit = new ArrayList<String>();
		for (int pos = 0; pos < 3; pos++) {
			// Each selected position lights exactly one dot, the plain and selected view of each
			// dot are never both visible, and layout4 stays hidden.
			adapter.setSelectPositon(pos);
			View slide = adapter.getView(0, null, group.mGallery);
			assertEquals(View.GONE, slide.findViewById(R.id.layout4).getVisibility());
			StringBuilder dots = new StringBuilder();
			for (int[] ids : new int[][] { { R.id.dot1, R.id.dot1_sel }, { R.id.dot2, R.id.dot2_sel }, { R.id.dot3, R.id.dot3_sel } }) {
				dots.append(slide.findViewById(ids[1]).getVisibility() == View.VISIBLE ? "*" : "o");
				assertTrue(slide.findViewById(ids[0]).getVisibility() != slide.findViewById(ids[1]).getVisibility());
			}
			lit.add(dots.toString());
		}
		// Position 0 lights the third dot, 1 the second, and 2 the first.
		assertEquals("[oo*, o*o, *oo]", lit.toString());

		int before = group.gallerypisition;
		// The timer moves the selection on by one and wraps after three, so 2 goes to 0. The
		// gallery follows gallerypisition.
		await(() -> group.gallerypisition == (before + 1) % 3);
		assertEquals(group.gallerypisition, group.mGallery.getSelectedItemPosition());

		// Leaving home stops them.
		long timers = timers();
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(group);
		await(() -> timers() == timers - 1);
	}

	static long timers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void anEmptyOrMalformedSlideAnswerShowsTheDefaultSlide() throws Exception {
		// An empty cached slide list plus the finish broadcast must give one built-in slide,
		// titled 优品折扣.
		new FileService(app()).save(Config.GET_SLIDE_FILE, "{\"data\":[]}");
		FirstGroup group = Robolectric.buildActivity(FirstGroup.class).setup().get();
		app().sendBroadcast(new Intent("com.renritro.slide_finish"));
		await(() -> group.imageAdapter.getCount() == 1);
		group.mGallery.performItemClick(null, 0, 0);
		assertEquals("优品折扣", nextStarted().getStringExtra("title"));

		Env.HOME_VERSION = "3";
		String real = Config.GET_SLIDE;
		// Pointing the slide address at a picture gives an answer with no slide data. The address
		// is restored in finally so that later tests get the real one.
		Config.GET_SLIDE = "http://www.goodshop.example/img/S1.png";
		try {
			FirstGroup fresh = Robolectric.buildActivity(FirstGroup.class).setup().get();
			await(() -> fresh.imageAdapter.getCount() == 1);
			fresh.mGallery.performItemClick(null, 0, 0);
		} finally {
			Config.GET_SLIDE = real;
		}
		assertEquals("优品折扣", nextStarted().getStringExtra("title"));
	}

	@Test
	public void aNewerAppVersionAsksOnceToUpdate() throws Exception {
		// A server version above the local one shows the prompt. Its positive button starts a view
		// intent on the download address.
		Env.SYS_VERSION = "2.7.0";
		home();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent download = nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("https://download.shop.example/download/app.apk", download.getDataString());

		// After the reset, a second home start must show no dialog, so the prompt appears only
		// once.
		ShadowDialog.reset();
		Robolectric.buildActivity(FirstGroup.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backTwiceEndsTheApp() throws Exception {
		assertBackTwiceEnds(home());
	}
}
