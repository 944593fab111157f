/*
 * Checks the data classes against the test server, outside the activities. ItemDetail fetches an
 * item, caches it to a file and can be read back from that file. Env builds a device key until one
 * is stored. UserLoginThird and the share sheet fill the shared login and SNS status. Each fetch
 * runs off the test thread, so every check first waits for a field to be set.
 */
package com.renritro.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renritro.activity.config.Config;
import com.renritro.activity.config.FileService;
import com.renritro.activity.constant.Env;
import com.renritro.activity.view.SelectPicPopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import data.ItemDetail;
import data.UserLoginThird;

/** The data calls to the shop's server that the item page's classes make. */
public class DataTest extends AppTest {

	@Test
	public void itemDetailIsFetchedCachedAndReadBack() throws Exception {
		ItemDetail detail = new ItemDetail(app());
		detail.setKeys(new String[] { "id", "itemtype" });
		detail.setValues(new String[] { "1003", "2" });
		// The answer lands in the private mResult field, read by reflection because the object
		// gives no other sign that the call ended.
		detail.doThreadPool();
		await(() -> ReflectionHelpers.getField(detail, "mResult") != null);
		assertTrue(detail.reJson());
		assertEquals("独家优惠好物 3 号", detail.getTitle());
		assertEquals(2, detail.getItemtype());
		assertEquals("80", detail.getYprice());
		assertEquals("独家优惠好物 3 号，限时特价", detail.getContent());
		// The cache file name is the id followed by the item type: 1003 and 2 give 10032.data. Its
		// first field, split on the separator, is the save time in milliseconds, so it must be
		// under a minute old.
		String[] cache = new FileService(app()).read("10032.data").split("ൺ");
		assertTrue(System.currentTimeMillis() - Long.parseLong(cache[0]) < 60000);

		ItemDetail cached = new ItemDetail(app());
		cached.setValues(new String[] { "1003", "2" });
		// doFile reads only the cache file. It succeeds for the values just fetched and fails for
		// id 9, type 9, which was never saved.
		assertTrue(cached.doFile());
		assertTrue(cached.reJson());
		assertEquals("http://m.goodshop.example/item/1003", cached.getUrl());
		ItemDetail never = new ItemDetail(app());
		never.setValues(new String[] { "9", "9" });
		assertFalse(never.doFile());
	}

	@Test
	public void aDeviceKeyIsBuiltUntilOneIsStored() throws Exception {
		// getWidth runs first so that MOBILE_WIDTH_PIXEL is set before the built key embeds it.
		Env.getWidth(app());
		String built = Env.getKey(app());
		assertTrue(built, built.startsWith(Config.SDK + Env.CurVer + "-" + Env.MOBILE_WIDTH_PIXEL + "x"));
		Env.setKey(app(), "stored-key");
		assertEquals("stored-key", Env.getKey(app()));
	}

	@Test
	public void thirdPartyLoginThenTheUsersSnsStatus() throws Exception {
		IE page = Robolectric.buildActivity(IE.class, new android.content.Intent().putExtra("title", "t").putExtra("url", "u")).setup().get();
		new UserLoginThird(page).doThreadPool();
		await(() -> Config.userLoginThirdList.getUserid() == 7);
		assertEquals("好物达人", Config.userLoginThirdList.getUsername());

		SelectPicPopupWindow sheet = new SelectPicPopupWindow(page, null, 2);
		// dothirid is private, so reflection calls it. Status then holds one flag per network,
		// here 1, 0, 1.
		ReflectionHelpers.callInstanceMethod(sheet, "dothirid");
		await(() -> sheet.userSns.getStatus() != null);
		assertArrayEquals(new int[] { 1, 0, 1 }, sheet.userSns.getStatus());
	}
}
