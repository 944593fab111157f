/*
 * Runs DiscountService tasks one at a time, the way the activities' intents start them, against
 * the test server. Each test checks the static lists in Env, the files cached under Config names
 * and the finish broadcasts. The tasks covered are item types, the menu (from the server, the
 * cache or the built-in fallback), slides, the version files and the startup pictures' download
 * folder.
 */
package com.renritro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renritro.activity.config.Config;
import com.renritro.activity.constant.Env;
import com.renritro.activity.service.DiscountService;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/** The refresh service and its tasks, started by intent as the activities start them. */
public class ServiceTest extends AppTest {

	@Test
	public void itemTypeFillsTheTwelveCategoriesAndBroadcasts() throws Exception {
		// done[0] counts the finish broadcasts, and one run must send exactly one.
		int[] done = countBroadcasts("com.renritro.itemtype_finish");
		runService(DiscountService.GET_ITEMTYPE);
		assertEquals(12, Env.ItemType_list.size());
		assertEquals("女装 MADAM", Env.ItemType_list.get(0).getName());
		assertEquals(99, Env.ItemType_list.get(11).getId());
		assertEquals(1, done[0]);
	}

	@Test
	public void menuWithoutCacheOrNetworkIsTheBuiltInOne() throws Exception {
		// With no network and no cached menu, the list is the twelve built-in entries, from 独家优惠
		// to 购物分享.
		offline();
		runService(DiscountService.GET_MENU_LIST);
		assertEquals(12, Env.Menu_List.size());
		assertEquals("独家优惠", Env.Menu_List.get(0).getTitle());
		assertEquals("购物分享", Env.Menu_List.get(11).getTitle());
	}

	@Test
	public void menuComesFromTheServerAndIsCached() throws Exception {
		int[] done = countBroadcasts("com.renritro.menu_finish");
		runService(DiscountService.GET_MENU_LIST);
		// The server menu has six entries. Entry 2, 晒货区, has item type 1, the share-list route
		// HomeTest taps.
		assertEquals(6, Env.Menu_List.size());
		assertEquals("晒货区", Env.Menu_List.get(2).getTitle());
		assertEquals(1, Env.Menu_List.get(2).getItemtype());
		assertTrue(read(Config.GET_MENU_FILE).contains("每日新品"));
		assertEquals(1, done[0]);
	}

	@Test
	public void aMalformedMenuAnswerLeavesTheCachedMenuAndIsAskedAgain() throws Exception {
		String cached = "{\"data\":[{\"pic\":\"p\",\"itemtype\":2,\"type\":1,\"sub_type\":7,\"title\":\"缓存菜单\",\"id\":\"1\",\"url\":\"\",\"webtitle\":\"\"}]}";
		new com.renritro.activity.config.FileService(app()).save(Config.GET_MENU_FILE, cached);
		Env.HOME_VERSION = Env.LOCAL_HOME_VERSION = "3";
		String realMenu = Config.GET_MENU;
		Config.GET_MENU = "http://www.goodshop.example/api/get_slide"; // an answer without menu fields
		// The address is restored in finally so that a failure cannot leave the wrong one for
		// later tests.
		try {
			runService(DiscountService.GET_MENU_LIST);
		} finally {
			Config.GET_MENU = realMenu;
		}
		// The answer without menu fields leaves the cache file untouched, the list comes from the
		// cache, and LOCAL_MENU_HOME_VERSION stays empty.
		assertEquals(cached, read(Config.GET_MENU_FILE));
		assertEquals(1, Env.Menu_List.size());
		assertEquals("缓存菜单", Env.Menu_List.get(0).getTitle());
		assertEquals("", Env.LOCAL_MENU_HOME_VERSION);
	}

	@Test
	public void slidesComeFromTheServerAndAreCached() throws Exception {
		int[] done = countBroadcasts("com.renritro.slide_finish");
		runService(DiscountService.GET_SLIDE_LIST);
		assertEquals(3, Env.Slide_List.size());
		assertEquals("专题活动 1", Env.Slide_List.get(0).getTitle());
		assertTrue(read(Config.GET_SLIDE_FILE).contains("专题活动 3"));
		assertEquals(1, done[0]);
	}

	@Test
	public void versionIsReadAndSaved() throws Exception {
		runService(DiscountService.GET_VERSION);
		// Both versions are stored in Env and each is also written to its own file.
		assertEquals("2.6.12", Env.SYS_VERSION);
		assertEquals("3", Env.HOME_VERSION);
		assertEquals("3", read(Config.HOME_VERSION_FILE));
		assertEquals("2.6.12", read(Config.SYS_VERSION_FILE));
	}

	@Test
	public void startupPicturesAreDownloadedInsideTheirFolderOnly() throws Exception {
		// The server's first entry has no picture address; the entries after it are still fetched.
		File dir = new File(Config.ALBUM_PATH + "startup/");
		// Files are named startup_file. followed by the entry's time. Exactly one file lands in
		// the folder and nothing is written at ALBUM_PATH/escape.
		runService(DiscountService.GET_STARTUP);
		File pic = new File(dir, "startup_file.2026-12-01 08:00:00");
		assertTrue(pic.length() > 0);
		assertFalse(new File(Config.ALBUM_PATH + "escape").exists());
		assertEquals(1, dir.list().length);

		// A picture already there is kept.
		FileOutputStream os = new FileOutputStream(pic);
		os.write("kept".getBytes());
		os.close();
		// A second run leaves the existing file alone, so its 4 bytes ("kept") survive.
		runService(DiscountService.GET_STARTUP);
		assertEquals(4, pic.length());
	}
}
