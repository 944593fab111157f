/*
 * Drives the category tab through Robolectric and checks what a category row leads to.
 * categories() builds the tab and checks that its first started service asks for item types. It
 * then runs that service and waits for the list to fill, and both tests start from there. The main
 * test goes from a category row into its deal list and checks the last-page toast, row recycling,
 * the picture switch and a row tap. It then presses back to return to the tab.
 */
package com.renritro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renritro.activity.service.DiscountService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The category tab and a category's deals. */
public class CategoryTest extends AppTest {

	/**
	 * The started service is only recorded, so the test runs it by hand; without this the list
	 * stays empty. Needing more than five children makes sure the rows read below are laid out.
	 */
	static CategoryActivity categories() throws Exception {
		CategoryActivity tab = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		assertEquals(DiscountService.GET_ITEMTYPE, shadowOf(app()).getNextStartedService().getAction());
		runService(DiscountService.GET_ITEMTYPE);
		ListView list = (ListView) tab.findViewById(R.id.list01);
		await(() -> list.getChildCount() > 5);
		return tab;
	}

	@Test
	public void categoriesListTheirDealsWhichOpenAndGoBack() throws Exception {
		CategoryActivity tab = categories();
		ListView list = (ListView) tab.findViewById(R.id.list01);
		// Twelve entries, the same count ServiceTest expects in Env.ItemType_list.
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("鞋帽 SHOES", text(list.getChildAt(2), R.id.tab2_text01));
		assertEquals("5", text(list.getChildAt(2), R.id.tab2_text02));

		// Row 2 is the category with id 5, so the deals child gets cid "5" and shows that
		// category's title in its header.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Fenleijingxuan deals = (Fenleijingxuan) child(tab);
		assertEquals("5", deals.cid);
		// Child 0 of the deal list is the pull header, so the single data row is child 1.
		await(() -> deals.dataArray.size() == 1 && deals.refreshListView.getChildCount() > 1);
		View row = deals.refreshListView.getChildAt(1);
		assertEquals("鞋帽 SHOES", text(deals.getWindow().getDecorView(), R.id.czjxtitle));
		assertEquals("原价未知的帆布鞋", text(row, R.id.chaozhi_title));
		assertEquals("20元", text(row, R.id.chaozhi_xprice));
		assertEquals("1折", text(row, R.id.chaozhi_text02));

		// Its only page was the last: the list says so instead of asking again.
		await(() -> deals.doremore && deals.page == 2);
		// With doremore set and page at 2, the only page is used up, so asking again for row 0
		// (also the last row) toasts instead of requesting a page.
		deals.mAdapter.getView(0, null, deals.refreshListView);
		assertEquals("亲，已经翻到最后一页了！", ShadowToast.getTextOfLatestToast());

		// A recycled row shows its own sold-out mark and picture.
		deals.dataArray.get(0).setMgl(0);
		deals.mAdapter.getView(0, row, deals.refreshListView);
		TextView mark = (TextView) row.findViewById(R.id.chaozhi_maiguangle);
		// Measuring with unspecified specs gives the mark's natural width, which must be positive
		// once mgl is 0.
		mark.measure(0, 0);
		assertTrue(mark.getMeasuredWidth() > 0);
		assertRowShowsItsOwnPicture(deals.refreshListView, deals.mAdapter, R.id.chaozhi_img, pic -> deals.dataArray.get(0).setPic(pic));

		deals.mPerfectView.performClick();
		await(() -> deals.refreshListView.getChildAt(1).findViewById(R.id.chaozhi_img).getVisibility() == View.GONE);

		deals.refreshListView.performItemClick(row, 1, 1);
		Intent ie = nextStarted();
		assertEquals(IE.class.getName(), ie.getComponent().getClassName());
		assertEquals("原价未知的帆布鞋", ie.getStringExtra("title"));

		// Back from the deals child must leave the tab as the group's current child again.
		deals.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(child(tab) instanceof CategoryActivity);
	}

	@Test
	public void backTwiceEndsTheApp() throws Exception {
		assertBackTwiceEnds(categories());
	}
}
