/*
 * Tests the IE item page opened from the deal list's first row; itemPage() builds it from the
 * exact intent the row tap started. Liking appends the item to xihuan.data, which the Xihuan tab
 * reads. The share sheet, opened through shareRow(), starts mail and SMS intents and reports Sina
 * and QQ shares to the server. WeChat shares go to WXEntryActivity, which reports them and
 * finishes.
 */
package com.renritro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.renritro.activity.config.FileService;
import com.renritro.activity.constant.Env;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The item page: its page, like and unlike, and the share sheet's six rows. */
public class ItemPageTest extends AppTest {

	/** The item page of the deal list's first row, as the row tap opens it. */
	static IE itemPage() throws Exception {
		Chaozhijingxuan deals = DealListTest.open(HomeTest.home());
		deals.refreshListView.performItemClick(deals.refreshListView.getChildAt(1), 1, 1);
		// Reusing the started intent keeps the id, title, url and data exactly as the row sent
		// them.
		return Robolectric.buildActivity(IE.class, nextStarted()).setup().get();
	}

	static View shareRow(IE page, int row) {
		// Each call taps share again, because any row tap closes the sheet.
		page.findViewById(R.id.share).performClick();
		assertTrue(page.menuWindow.isShowing());
		return page.menuWindow.getContentView().findViewById(row);
	}

	@Test
	public void itemPageShowsTheItemAndBackClosesIt() throws Exception {
		IE page = itemPage();
		assertEquals("独家优惠好物 1 号", text(page.getWindow().getDecorView(), R.id.ietitle));
		android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.webView1);
		assertEquals("http://m.goodshop.example/item/1001", shadowOf(web).getLastLoadedUrl());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void likeAddsTheItemToTheLikesTabAndUnlikeTakesItOut() throws Exception {
		IE page = itemPage();
		View like = page.findViewById(R.id.like);
		View unlike = page.findViewById(R.id.unlike);
		assertEquals(View.GONE, unlike.getVisibility());
		like.performClick();
		assertEquals(View.GONE, like.getVisibility());
		assertEquals(View.VISIBLE, unlike.getVisibility());
		// Each like stores the item's data JSON followed by a comma, the same layout LikesTest
		// writes by hand.
		assertEquals(page.data + ",", new FileService(app()).read("xihuan.data"));
		Xihuan likes = Robolectric.buildActivity(Xihuan.class).setup().get();
		assertEquals(1, LikesTest.list(likes).getAdapter().getCount());
		assertEquals("独家优惠好物 1 号", ((data.ItemDetail) LikesTest.list(likes).getAdapter().getItem(0)).getTitle());

		// Opened again, the page knows the item is liked.
		IE again = Robolectric.buildActivity(IE.class, page.getIntent()).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.unlike).getVisibility());
		again.findViewById(R.id.unlike).performClick();
		assertEquals(View.VISIBLE, again.findViewById(R.id.like).getVisibility());
		assertEquals(0, LikesTest.list(Robolectric.buildActivity(Xihuan.class).setup().get()).getAdapter().getCount());
	}

	@Test
	public void theShareSheetSharesByMailSmsSinaAndQqAndCancels() throws Exception {
		IE page = itemPage();
		shareRow(page, R.id.button_other).performClick();
		assertFalse(page.menuWindow.isShowing());

		shareRow(page, R.id.rel_3).performClick();
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertEquals("独家优惠好物 1 号", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("http://m.goodshop.example/item/1001"));
		shareRow(page, R.id.rel_4).performClick();
		Intent sms = nextStarted();
		assertEquals("smsto:", sms.getDataString());
		assertEquals("独家优惠好物 1 号 http://m.goodshop.example/item/1001", sms.getStringExtra("sms_body"));

		// The Sina and QQ rows close the sheet and report in the background, so the test waits for
		// exactly two new server records. Each record has the item id as content, its sns and type
		// 2.
		int before = server.records().size();
		shareRow(page, R.id.rel_1).performClick();
		shareRow(page, R.id.rel_2).performClick();
		assertFalse(page.menuWindow.isShowing());
		await(() -> server.records().size() == before + 2);
		assertTrue(server.records().contains("/api/fun_share?{content=1001, sns=sina, type=2}"));
		assertTrue(server.records().contains("/api/fun_share?{content=1001, sns=qq, type=2}"));
	}

	@Test
	public void aWeChatShareIsReportedAndTheUserIsBackOnThePage() throws Exception {
		IE page = itemPage();
		int[] rows = { R.id.rel_5, R.id.rel_6 };
		for (int scene = 0; scene < 2; scene++) {
			shareRow(page, rows[scene]).performClick();
			// Before handing over to WeChat, the row leaves the page in Env.mContext and the item
			// id in Env.WX_VALUE.
			assertEquals(page, Env.mContext);
			assertEquals("1001", Env.WX_VALUE);
			// WeChat answers by starting the app's entry activity; the host builds it.
			Intent answer = nextStarted();
			assertEquals("com.renritro.activity.wxapi.WXEntryActivity", answer.getComponent().getClassName());
			assertTrue(Robolectric.buildActivity(com.renritro.activity.wxapi.WXEntryActivity.class, answer).setup().get().isFinishing());
			// weixintype follows the row: rel_5 reports 0 and rel_6 reports 1. Nothing else is
			// started and the page stays open.
			assertTrue(server.records().contains("/api/weixin_share?{content=1001, type=2, weixintype=" + scene + "}"));
			assertNull(nextStarted());
			assertFalse(page.isFinishing());
		}

		// A denied answer is not reported.
		int before = server.records().size();
		// This answer carries the error code -4, and building the entry activity with it adds no
		// server record.
		Intent denied = new Intent(app(), com.renritro.activity.wxapi.WXEntryActivity.class).putExtra("wx_stand_in_err_code", -4);
		Robolectric.buildActivity(com.renritro.activity.wxapi.WXEntryActivity.class, denied).setup();
		assertEquals(before, server.records().size());
	}
}
