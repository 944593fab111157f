/*
 * Lists the liked items held by ItemDetails, opens a tapped one in IE, and makes the back key a
 * two-press exit. onCreate registers the click listener, then calls doFile and reJson on
 * ItemDetails. setInAdapter then hands ids.itemDetails to LikeAdapter, so the adapter and the
 * click handler read the same list.
 */
package com.renritro.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renritro.activity.adapter.LikeAdapter;

import data.ItemDetails;

public class Xihuan extends ActivityGroup{

	  ListView czjxlistview;
	  ItemDetails ids;
	  LikeAdapter adapter;
	  /**
	   * Time in ms of the last back press that showed the toast; 0 until the first press.
	   */
	  private long exitTime = 0;
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xihuan);
		
		czjxlistview = (ListView)findViewById(R.id.czjxlistview);
		
		czjxlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ids is read at click time, so assigning it after the listener is registered is
				// enough; itemtype 2 is passed for liked items.
				Intent intent=new Intent();
				intent.putExtra("id", ids.itemDetails.get(position).getId());
				intent.putExtra("itemtype", 2);
				intent.putExtra("title", ids.itemDetails.get(position).getTitle());
				intent.putExtra("url", ids.itemDetails.get(position).getUrl());
				intent.putExtra("data", ids.itemDetails.get(position).getData());
				intent.setClass(Xihuan.this, IE.class);
				startActivity(intent);
			}
		});

		ids=new ItemDetails();
	    ids.doFile(this);
	    ids.reJson();
	    setInAdapter();
	  }
	  
	  @Override
	  public boolean dispatchKeyEvent(KeyEvent event) {  
	        try {   
	            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {  
	                // Acts on the press, not the release. E.g. a first press at 10000 ms shows the
	                // toast and stores 10000; a second press at 12000 is within 4000 ms and exits.
	                // Held-key repeats inside the window do nothing.
	                if (event.getAction() != KeyEvent.ACTION_UP) {
	                	if ((System.currentTimeMillis() - exitTime) > 4000) {
							Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
							exitTime = System.currentTimeMillis();
						} else if (event.getRepeatCount() == 0) {
							finish();
							System.exit(0);
						}
						// Presses are consumed; release events, and any exception thrown above,
						// fall through to the default dispatch.
						return true;
	                }  
	            } 
	        } catch (Exception e) {
	        }
	        return super.dispatchKeyEvent(event);  
	    }  
	  
	  protected void setInAdapter() {
		    adapter = new LikeAdapter(Xihuan.this,ids.itemDetails, czjxlistview);
			czjxlistview.setAdapter(adapter);
	  }	  
}
