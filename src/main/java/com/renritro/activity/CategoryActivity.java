/*
 * Shows the item categories held in Env.ItemType_list and, when one is tapped, swaps in a
 * Fenleijingxuan child activity inside this group. onCreate asks DiscountService to fetch
 * categories and registers a receiver for Constant.ITEMTYPE_ACTION; each broadcast rebuilds the
 * adapter rows from the shared list. getData turns each category into an "Id"/"Name" map for the
 * adapter. The back key is intercepted so that exiting needs two presses within four seconds while
 * no child view has focus.
 */
package com.renritro.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renritro.activity.adapter.FenLeiAdpter;
import com.renritro.activity.bean.ItemTypeList;
import com.renritro.activity.constant.Constant;
import com.renritro.activity.constant.Env;
import com.renritro.activity.service.DiscountService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryActivity extends ActivityGroup implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private FenLeiAdpter mAdapter;
	private long exitTime = 0;
	private View currentView;
	
	/**
	 * Reloads rows from the shared list on each category broadcast; it relies on mAdapter having
	 * been created in onStart.
	 */
	private BroadcastReceiver mTypeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mAdapter.setList(getData(Env.ItemType_list));
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab2);
		startService(new Intent(DiscountService.GET_ITEMTYPE));
		
		mListView = (ListView) findViewById(R.id.list01);
		mListView.setOnItemClickListener(this);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.ITEMTYPE_ACTION);
		registerReceiver(mTypeReceiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The adapter is rebuilt from the current shared list on every start, so returning to this
		// screen shows the latest categories.
		mAdapter = new FenLeiAdpter(this, getData(Env.ItemType_list),
				R.layout.tab2_listview, new String[] { "Id", "Name" }, new int[] {R.id.tab2_text02, R.id.tab2_text01  });
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mTypeReceiver);
	}

	/**
	 * The "Id" and "Name" keys must match the from-keys passed to the adapter in onStart; an empty
	 * list yields no rows.
	 */
	private List<Map<String, Object>> getData(List<ItemTypeList> listOfArticle) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < listOfArticle.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Id", listOfArticle.get(i).getId());
			map.put("Name", listOfArticle.get(i).getName());
			list.add(map);
		}
		return list;
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP lets the local activity manager reuse the child under this id. Its
	 * decor view becomes the whole content, and it takes focus so that dispatchKeyEvent hands keys
	 * to it.
	 */
	public void replaceContentView(String id, Intent intent) {
		currentView = getLocalActivityManager()
				.startActivity(id,intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		currentView.setFocusable(true);
		currentView.setFocusableInTouchMode(true);
		currentView.requestFocus();
		setContentView(currentView);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(view.getContext(),
				Fenleijingxuan.class);
		// position indexes the shared list directly; this holds because the adapter rows were
		// built from that same list in the same order.
		intent.putExtra("title", Env.ItemType_list.get(position)
				.getName());
		intent.putExtra("id", Env.ItemType_list.get(position).getId()
				+ "");
		replaceContentView("fenleijingxuan", intent);
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean boo = true;
        // Only key-down back presses are caught, and only when no child view exists or it lacks
        // focus. Example: a press at t shows the toast and stores t. A second press at t+2000 is
        // within 4000 ms with repeat count 0, so the activity finishes and the process exits. A
        // press at t+5000 instead shows the toast again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && (null == currentView || !currentView.hasFocus()) && event.getAction() != KeyEvent.ACTION_UP) {  
            if (System.currentTimeMillis() - exitTime > 4000) {  
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)  
                        .show();  
                exitTime = System.currentTimeMillis();  
            } else if (event.getRepeatCount() == 0) {  
                this.finish();  
                System.exit(0);  
            }  
        } else {  
        	boo = super.dispatchKeyEvent(event);
        } 
        return boo;
    }  

}
