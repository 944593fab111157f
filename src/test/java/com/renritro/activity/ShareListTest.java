/*
 * Exercises the share list screen reached from the home grid, using the local shop server's share
 * data. open() is the shared entry step: it clicks the third home cell and waits for a first page
 * of 10 rows. The tests then switch between the newest and hottest order, race two page loads,
 * point the list at a failing address, page on from the last row and toggle pictures. A last test
 * checks the relative time labels directly. Tests that change the static Config.ITEM_SHARE or the
 * AsyncTask executor affect the whole app, so the address is restored in a finally block.
 */
package com.renritro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.renritro.activity.config.Config;
import com.renritro.activity.constant.Env;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import loadimg.ImageShareAndTextListAdapter;

/** The share list (晒货区): newest or hottest shared items, 10 a page. */
public class ShareListTest extends AppTest {

	static TabActivity3 open(FirstGroup group) throws Exception {
		GridView grid = HomeTest.grid(group);
		await(() -> grid.getChildCount() == 6);
		// Index 2 is the third of the six grid cells; the group's child must then be a
		// TabActivity3, or the cast below fails.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		TabActivity3 shares = (TabActivity3) child(group);
		// The list counts as loaded only when the data holds a full page of 10 entries and more
		// than two rows are laid out.
		await(() -> shares.dataArray.size() == 10 && shares.refreshListView.getChildCount() > 2);
		return shares;
	}

	@Test
	public void shareListShowsNewestOrHottestAndOpensARow() throws Exception {
		FirstGroup group = HomeTest.home();
		TabActivity3 shares = open(group);
		ListView list = shares.refreshListView;
		View row = list.getChildAt(0);
		assertEquals("晒单好物 25", text(row, R.id.xhtitle));
		assertEquals("￥54元", text(row, R.id.xhprice));
		assertEquals("用户5", text(row, R.id.xhuser));
		// The expected text is produced by the same getStandardDate from the timestamp 1796000000
		// + 604800 = 1796604800. This pins the row to that share time without fixing the wording;
		// the next line only requires a days label.
		assertEquals(ImageShareAndTextListAdapter.getStandardDate("" + (1796000000 + 24 * 3600 * 7)), text(row, R.id.xhday));
		assertTrue(text(row, R.id.xhday).endsWith("天前"));

		int[] background = { R.drawable.a320px1, R.drawable.a640px1 };
		View switcher = shares.findViewById(R.id.zuirexin);
		// A screen height above 639 pixels expects the 640px drawables, otherwise the 320px ones.
		// For example, a height of 800 expects a640px1 before the switch to hot and a640px2 after
		// it.
		assertEquals(background[Env.MOBILE_HEIGHT_PIXIEL > 639 ? 1 : 0], shadowOf(switcher.getBackground()).getCreatedFromResId());
		shares.findViewById(R.id.zuire).performClick();
		await(() -> shares.hotArray.size() == 10);
		assertEquals(Env.MOBILE_HEIGHT_PIXIEL > 639 ? R.drawable.a640px2 : R.drawable.a320px2, shadowOf(switcher.getBackground()).getCreatedFromResId());
		assertEquals("晒单好物 20", shares.hotArray.get(0).getTitle());
		await(() -> "晒单好物 20".equals(text(list.getChildAt(0), R.id.xhtitle)));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent ie = nextStarted();
		assertEquals(IE.class.getName(), ie.getComponent().getClassName());
		assertEquals("2019", ie.getStringExtra("id"));
		assertEquals("http://m.goodshop.example/share/2019", ie.getStringExtra("url"));

		shares.findViewById(R.id.zuixin).performClick();
		await(() -> shares.dataArray.size() == 10 && "晒单好物 25".equals(text(list.getChildAt(0), R.id.xhtitle)));

		// A back key with a null event must bring the group back to FirstGroup as its child.
		shares.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(child(group) instanceof FirstGroup);
	}

	@Test
	public void aNewestPageArrivingAfterTheSwitchToHotLeavesTheHotRows() throws Exception {
		TabActivity3 shares = open(HomeTest.home());
		List<Runnable> pages = new ArrayList<Runnable>();
		// AsyncTasks are now queued in pages instead of run. Entry 0 is the newest request and
		// entry 1 the hot one. Running hot first and the stale newest answer second must still
		// leave the hot rows, "晒单好物 20" with id 2019.
		ShadowPausedAsyncTask.overrideExecutor(pages::add);
		shares.findViewById(R.id.zuixin).performClick();
		shares.findViewById(R.id.zuire).performClick();
		pages.get(1).run();
		pages.get(0).run();
		ListView list = shares.refreshListView;
		await(() -> shares.dataArray.size() == 10 && list.getChildCount() > 0);
		assertEquals("晒单好物 20", text(list.getChildAt(0), R.id.xhtitle));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("2019", nextStarted().getStringExtra("id"));
	}

	@Test
	public void aFailedAnswerEndsTheLoadWithAnEmptyList() throws Exception {
		TabActivity3 shares = open(HomeTest.home());
		// The test saves the static address before changing it and restores it in finally, because
		// every later load in the app would otherwise use the failing address.
		String real = Config.ITEM_SHARE;
		Config.ITEM_SHARE = "http://www.goodshop.example/api/none";
		try {
			shares.findViewById(R.id.zuire).performClick();
			await(() -> shares.findViewById(R.id.progress).getVisibility() == View.GONE);
		} finally {
			Config.ITEM_SHARE = real;
		}
		// After a failed answer the adapter must hold no rows, not the page shown before the
		// failure.
		assertEquals(0, shares.refreshListView.getAdapter().getCount());
	}

	@Test
	public void aRecycledRowShowsItsOwnPicture() throws Exception {
		TabActivity3 shares = open(HomeTest.home());
		assertRowShowsItsOwnPicture(shares.refreshListView, shares.mAdapter, R.id.xhimg, pic -> shares.dataArray.get(0).setPic(pic));
	}

	@Test
	public void theLastRowLoadsTheNextPageAndThePictureSwitchHidesPictures() throws Exception {
		TabActivity3 shares = open(HomeTest.home());
		// Asking the adapter for row 9, the last row of the first page, starts the load of page
		// two. Afterwards the data holds 20 entries, and entry 10 is the first entry of that
		// second page.
		shares.mAdapter.getView(9, null, shares.refreshListView);
		await(() -> shares.dataArray.size() == 20);
		assertEquals("晒单好物 15", shares.dataArray.get(10).getTitle());

		// The picture switch must hide each row's picture and show mSaveByteView.
		shares.mPerfectView.performClick();
		await(() -> shares.refreshListView.getChildAt(0).findViewById(R.id.xhimg).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, shares.mSaveByteView.getVisibility());
	}

	@Test
	public void shareTimesReadAsRelativeLabels() {
		// Times are passed as seconds since the epoch in a string. Five seconds in the future
		// reads "刚刚". 570 s, which is 9.5 minutes, reads "10分钟前". 16200 s, which is 4.5 hours,
		// reads "5小时前". 216000 s, which is 2.5 days, reads "3天前".
		long now = System.currentTimeMillis() / 1000;
		assertEquals("刚刚", ImageShareAndTextListAdapter.getStandardDate("" + (now + 5)));
		assertEquals("30秒前", ImageShareAndTextListAdapter.getStandardDate("" + (now - 30)));
		assertEquals("10分钟前", ImageShareAndTextListAdapter.getStandardDate("" + (now - 570)));
		assertEquals("5小时前", ImageShareAndTextListAdapter.getStandardDate("" + (now - 16200)));
		assertEquals("3天前", ImageShareAndTextListAdapter.getStandardDate("" + (now - 216000)));
	}
}
