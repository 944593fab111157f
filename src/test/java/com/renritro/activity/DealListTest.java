/*
 * Exercises the deal list that the home menu's first entry opens, against a server holding 20
 * items served 15 per page. open() taps the first grid cell of a home tab and waits for the first
 * page. Every test goes on from there into row rendering, recycling, paging and pull-to-refresh.
 * Others cover the picture switch shared through preferences and the view shown when there is no
 * network.
 */
package com.renritro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renritro.activity.config.MyListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The deal list of a home menu entry (独家优惠: type 1, sub_type 7; 20 items on the server). */
public class DealListTest extends AppTest {

	/**
	 * The group hosts the list as its child activity, so the result is read from child(group)
	 * after the tap. The wait needs both the 15 items and laid-out rows so that the getChildAt
	 * calls in the tests find views.
	 */
	static Chaozhijingxuan open(FirstGroup group) throws Exception {
		GridView grid = HomeTest.grid(group);
		await(() -> grid.getChildCount() == 6);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Chaozhijingxuan deals = (Chaozhijingxuan) child(group);
		await(() -> deals.dataArray.size() == 15 && deals.refreshListView.getChildCount() > 3);
		return deals;
	}

	@Test
	public void dealListShowsThePageAndOpensARow() throws Exception {
		FirstGroup group = HomeTest.home();
		Chaozhijingxuan deals = open(group);
		MyListView list = deals.refreshListView;
		assertEquals("独家优惠", text(deals.getWindow().getDecorView(), R.id.czjxtitle));
		View row = list.getChildAt(1);
		assertEquals("独家优惠好物 1 号", text(row, R.id.chaozhi_title));
		assertEquals("39元", text(row, R.id.chaozhi_xprice));
		assertEquals("78", text(row, R.id.chaozhi_Yprice));
		// 5.00折 is 39 / 78 × 10 shown with two decimals.
		assertEquals("5.00折", text(row, R.id.chaozhi_text02));
		// The original price is struck through with a paint flag, not with the text itself.
		assertTrue((((TextView) row.findViewById(R.id.chaozhi_Yprice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// Child 3 is item 2, which is sold out and shows the mark. Row 1 (item 0) keeps its mark
		// at zero width.
		assertEquals("[卖光了]", text(list.getChildAt(3), R.id.chaozhi_maiguangle));
		assertEquals(0, ((TextView) row.findViewById(R.id.chaozhi_maiguangle)).getWidth());
		// Backgrounds alternate: child 2 (item 1) has a colour drawable, child 1 (item 0) does
		// not.
		assertTrue(list.getChildAt(2).getBackground() instanceof ColorDrawable);
		assertTrue(!(row.getBackground() instanceof ColorDrawable));

		list.performItemClick(row, 1, 1);
		Intent ie = nextStarted();
		assertEquals(IE.class.getName(), ie.getComponent().getClassName());
		// Row 1 is item 0 because child 0 is the header. The intent carries the whole item as JSON
		// under "data", whose xprice is checked below.
		assertEquals(deals.dataArray.get(0).getId(), ie.getStringExtra("id"));
		assertEquals(2, ie.getIntExtra("itemtype", 0));
		assertEquals(1, ie.getIntExtra("mgl", 0));
		assertEquals("独家优惠好物 1 号", ie.getStringExtra("title"));
		assertEquals("http://m.goodshop.example/item/1001", ie.getStringExtra("url"));
		assertEquals("39", new JSONObject(ie.getStringExtra("data")).getString("xprice"));

		deals.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertTrue(child(group) instanceof FirstGroup);
	}

	@Test
	public void aRecycledRowShowsItsOwnSoldOutMarkAndPicture() throws Exception {
		Chaozhijingxuan deals = open(HomeTest.home());
		MyListView list = deals.refreshListView;
		View row = list.getChildAt(1);
		// The row was built for item 0 with mgl 1 and no visible mark. Reusing the view after mgl
		// becomes 0 must show the mark, so getView may not keep the earlier row's state.
		deals.dataArray.get(0).setMgl(0);
		deals.mAdapter.getView(0, row, list);
		TextView mark = (TextView) row.findViewById(R.id.chaozhi_maiguangle);
		mark.measure(0, 0);
		assertTrue(mark.getMeasuredWidth() > 0);
		assertRowShowsItsOwnPicture(list, deals.mAdapter, R.id.chaozhi_img, pic -> deals.dataArray.get(0).setPic(pic));
	}

	@Test
	public void theLastRowLoadsTheNextPageUntilAnEmptyOne() throws Exception {
		Chaozhijingxuan deals = open(HomeTest.home());
		// Row 14 is the last of the 15 loaded, so binding it requests page 2, which brings the
		// remaining five items (16 to 20).
		deals.mAdapter.getView(14, null, deals.refreshListView);
		await(() -> deals.dataArray.size() == 20);
		assertEquals("独家优惠好物 16 号", deals.dataArray.get(15).getTitle());
		deals.mAdapter.getView(19, null, deals.refreshListView);
		// Row 19 then requests page 3. The empty answer sets doremore and page 3 and keeps 20
		// items, so the next bind only toasts.
		await(() -> deals.page == 3 && deals.doremore);
		deals.mAdapter.getView(19, null, deals.refreshListView);
		assertEquals("亲，已经翻到最后一页了！", ShadowToast.getTextOfLatestToast());
		assertEquals(20, deals.dataArray.size());
	}

	@Test
	public void pullingTheHeaderReloadsTheFirstPage() throws Exception {
		Chaozhijingxuan deals = open(HomeTest.home());
		deals.mAdapter.getView(14, null, deals.refreshListView);
		await(() -> deals.dataArray.size() == 20);
		MyListView list = deals.refreshListView;
		// The header pull starts only with the first row on top, so the list scrolls there and
		// idles to settle before the touches.
		list.setSelection(0);
		idle();
		MyListViewTest.touch(list, MotionEvent.ACTION_DOWN, 10);
		// Dragging from 10 to 600 passes the release point, where 10 to 40 in MyListViewTest does
		// not. The refresh goes back to page 1 and replaces the 20 items with the first 15.
		MyListViewTest.touch(list, MotionEvent.ACTION_MOVE, 600);
		MyListViewTest.touch(list, MotionEvent.ACTION_UP, 600);
		await(() -> deals.page == 1 && deals.dataArray.size() == 15);
		assertEquals("独家优惠好物 1 号", deals.dataArray.get(0).getTitle());
	}

	@Test
	public void thePictureSwitchIsRememberedForTheNextList() throws Exception {
		FirstGroup group = HomeTest.home();
		Chaozhijingxuan deals = open(group);
		deals.mPerfectView.performClick();
		idle();
		// The switch is stored in the "version" preferences under "type". "1" hides pictures and
		// shows mSaveByteView, and "0" shows pictures again.
		assertEquals("1", app().getSharedPreferences("version", Context.MODE_PRIVATE).getString("type", null));
		assertEquals(View.GONE, deals.refreshListView.getChildAt(1).findViewById(R.id.chaozhi_img).getVisibility());
		assertEquals(View.VISIBLE, deals.mSaveByteView.getVisibility());

		deals.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		// After back, child(group) is the home group again. The next list reads the stored choice,
		// so it starts with pictures hidden and mPerfectView gone.
		Chaozhijingxuan next = open((FirstGroup) child(group));
		assertEquals(View.GONE, next.mPerfectView.getVisibility());
		assertEquals(View.GONE, next.refreshListView.getChildAt(1).findViewById(R.id.chaozhi_img).getVisibility());
		next.mSaveByteView.performClick();
		idle();
		assertEquals("0", app().getSharedPreferences("version", Context.MODE_PRIVATE).getString("type", null));
		assertEquals(View.VISIBLE, next.refreshListView.getChildAt(1).findViewById(R.id.chaozhi_img).getVisibility());
	}

	@Test
	public void withoutNetworkTheNoNetworkViewShows() throws Exception {
		FirstGroup group = HomeTest.home();
		// Going offline after home() keeps the menu already loaded, so the grid still fills. The
		// deal list then shows netalert, hides the list and loads nothing.
		offline();
		GridView grid = HomeTest.grid(group);
		await(() -> grid.getChildCount() == 6);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Chaozhijingxuan deals = (Chaozhijingxuan) child(group);
		assertEquals(View.VISIBLE, deals.findViewById(R.id.netalert).getVisibility());
		assertEquals(View.GONE, deals.refreshListView.getVisibility());
		assertEquals(0, deals.dataArray.size());
	}
}
