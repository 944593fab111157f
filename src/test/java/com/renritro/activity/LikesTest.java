/*
 * Checks the Xihuan likes tab against items written straight into xihuan.data as JSON objects,
 * each ending in a comma. An entry without a pic is dropped (three stored, two listed). Rows show
 * the prices and the discount, and a tap opens IE with the stored JSON. A zero original price
 * shows no discount, and a recycled row shows its own picture.
 */
package com.renritro.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renritro.activity.config.FileService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The likes tab: the items stored in xihuan.data. */
public class LikesTest extends AppTest {
	static final String BAG = "{\"id\":\"1001\",\"title\":\"帆布包\",\"url\":\"http://m.goodshop.example/item/1001\",\"pic\":\"http://www.goodshop.example/img/T1.png\",\"yprice\":\"78\",\"xprice\":\"39\"}";
	static final String CUP = "{\"id\":\"1002\",\"title\":\"马克杯\",\"url\":\"http://m.goodshop.example/item/1002\",\"pic\":\"http://www.goodshop.example/img/T2.png\",\"yprice\":\"40\",\"xprice\":\"30\"}";
	static final String NO_PIC = "{\"id\":\"1003\",\"title\":\"没有图\",\"url\":\"u\",\"yprice\":\"1\",\"xprice\":\"1\"}";

	static ListView list(Xihuan likes) {
		return (ListView) likes.findViewById(R.id.czjxlistview);
	}

	@Test
	public void likesListTheStoredItemsAndOpenOne() throws Exception {
		new FileService(app()).save("xihuan.data", BAG + "," + NO_PIC + "," + CUP + ",");
		Xihuan likes = Robolectric.buildActivity(Xihuan.class).setup().get();
		ListView list = list(likes);
		// NO_PIC has no pic field and is dropped, leaving BAG and CUP.
		assertEquals(2, list.getAdapter().getCount());
		idle();
		View row = list.getChildAt(1);
		assertEquals("马克杯", text(row, R.id.chaozhi_title));
		assertEquals("30元", text(row, R.id.chaozhi_xprice));
		assertEquals("40", text(row, R.id.chaozhi_Yprice));
		// 7.5折 is 30 / 40 × 10, shown here with one decimal, where the deal list shows two.
		assertEquals("7.5折", text(row, R.id.chaozhi_text02));

		list.performItemClick(row, 1, 1);
		Intent ie = nextStarted();
		assertEquals(IE.class.getName(), ie.getComponent().getClassName());
		assertEquals("1002", ie.getStringExtra("id"));
		// The JSON passed in "data" writes slashes as \/, so they are undone before comparing it
		// with CUP.
		assertEquals(CUP, ie.getStringExtra("data").replace("\\/", "/"));
		assertBackTwiceEnds(likes);
	}

	@Test
	public void aFreeItemShowsNoDiscountAndARecycledRowItsOwnPicture() throws Exception {
		// The bag's original price becomes 0, so no discount is worked out and the label stays
		// empty.
		new FileService(app()).save("xihuan.data", BAG.replace("\"78\"", "\"0\"") + "," + CUP + ",");
		Xihuan likes = Robolectric.buildActivity(Xihuan.class).setup().get();
		ListView list = list(likes);
		idle();
		assertEquals("帆布包", text(list.getChildAt(0), R.id.chaozhi_title));
		assertEquals("", text(list.getChildAt(0), R.id.chaozhi_text02));
		assertRowShowsItsOwnPicture(list, likes.adapter, R.id.chaozhi_img, pic -> likes.ids.itemDetails.get(0).setPic(pic));
	}
}
