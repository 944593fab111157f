/*
 * Drives MyListView's pull header with synthetic touches on a list laid out at 480 by 800. A short
 * pull springs back without calling the listener. A long drag switches the tip to the release
 * text, and letting go calls onRefresh once and shows the loading text. onRefreshComplete then
 * resets the tip and stamps the last-update line.
 */
package com.renritro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renritro.activity.config.MyListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The deal list's pull-to-refresh header. */
public class MyListViewTest extends AppTest {

	@Test
	public void pullingTheHeaderDownAndLettingGoRefreshes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.chaozhijingxuan);
		MyListView list = (MyListView) activity.findViewById(R.id.czjxlistview);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		final int[] refreshed = new int[1];
		list.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				refreshed[0]++;
			}
		});
		View root = activity.getWindow().getDecorView();
		// The pull is judged against laid-out views, so the decor view is measured and laid out by
		// hand with exact specs.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		TextView tips = (TextView) activity.findViewById(R.id.head_tipsTextView);

		// A short pull goes back without refreshing.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 40);
		touch(list, MotionEvent.ACTION_UP, 40);
		assertEquals(0, refreshed[0]);

		touch(list, MotionEvent.ACTION_DOWN, 10);
		// A drag from 10 to 500 reaches the release state, where 10 to 40 does not. The tip must
		// show the release text before the finger lifts.
		touch(list, MotionEvent.ACTION_MOVE, 200);
		touch(list, MotionEvent.ACTION_MOVE, 500);
		assertEquals("松开即可刷新", tips.getText().toString());
		touch(list, MotionEvent.ACTION_UP, 500);
		assertEquals(1, refreshed[0]);
		assertEquals("正在加载…", tips.getText().toString());

		list.onRefreshComplete();
		assertEquals("下拉可以刷新", tips.getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.head_lastUpdatedTextView)).getText().toString().startsWith("最近更新："));
	}

	static void touch(View view, int action, float y) {
		// Down and event times are both now, x stays at 100 and meta state is 0, so only y changes
		// between calls.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
	}
}
