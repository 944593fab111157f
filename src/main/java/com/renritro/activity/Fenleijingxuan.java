/*
 * Shows one category's discount items in a paged list. onCreate reads the category id, type,
 * subtype and title from the launching intent, and FenleiTask posts the page request in the
 * background. The JSON reply is parsed through reJson and the items are appended to dataArray, the
 * list the adapter draws. getMore advances page and starts the next request; an empty or null page
 * sets isLastPage, after which getMore only shows a toast. Item taps open IE with the chosen
 * item's fields, the perfect and savebyte views switch the stored display type the adapter uses,
 * and Back swaps content inside the parent CategoryActivity.
 */
package com.renritro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renritro.activity.bean.ItemDiscountList;
import com.renritro.activity.config.Config;
import com.renritro.activity.util.NetUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import loadimg.ImageAndTextListAdapter;

import net.SaveImg;
import net.post;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fenleijingxuan extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {
	String cid ;
	ListView refreshListView;
	ImageAndTextListAdapter mAdapter;
	/**
	 * page starts at 1 and is the only request parameter that changes between requests; pagesize
	 * stays 15.
	 */
	int pagesize = 15,page=1;
	private int State = 0;
	public String strResult;
	private int GetMore = 0;
	private int Refresh = 1;
	boolean moreboo=false;
	/**
	 * getMore sets this to the item count before a new page is appended, e.g. 15 after the first
	 * page.
	 */
	int ItemShowPosition = 1;  //用于显示listview上一条location
	/**
	 * The same list object is handed to the adapter in onCreate, so appending here and notifying
	 * the adapter is what updates the rows.
	 */
	List<ItemDiscountList> dataArray =  new ArrayList<ItemDiscountList>();
	public boolean doremore=true;
	private AsyncTask mFenLeiTask;
	public int itemtype;
	/**
	 * Set once a page returns null or no items; nothing in this class clears it.
	 */
	private boolean isLastPage = false;
	private boolean bFirst = true;
	private ViewGroup mProgressLayout;

	private ViewGroup mNetLayout;
	private SharedPreferences mPreferences;
	private String versionType = "0";
	TextView mPerfectView;
	TextView mSaveByteView;
	int type;
	int sub_type;
	String title;
	private Toast toast;
	/**
	 * Parallel arrays: keys[i] names the request parameter whose value is values[i]; values holds
	 * text copies, so it is rebuilt whenever page changes.
	 */
	String[] keys, values;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaozhijingxuan);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mPreferences = getSharedPreferences("version", Context.MODE_PRIVATE);
		// Display type "0" or "1", shared with the adapter and toggled in onClick; it is "0" when
		// nothing is stored.
		versionType = mPreferences.getString("type", "0");

		cid = getIntent().getStringExtra("id");
		type = getIntent().getIntExtra("type", 0);
		sub_type = getIntent().getIntExtra("subtype", 0);
		title = getIntent().getStringExtra("title");
		itemtype = 2;

		keys = new String[] {"page", "pagesize", "type", "sub_type", "cid"};
		// cid + "" gives the text "null" if the intent has no id extra.
		values = new String[] {page + "", pagesize + "", type + "", sub_type + "", cid+""};
		
		TextView tv = (TextView)findViewById(R.id.czjxtitle);
		tv.setText(title);
		mProgressLayout = (ViewGroup) findViewById(R.id.progress);
		mNetLayout = (ViewGroup) findViewById(R.id.netalert);
		refreshListView = (ListView)findViewById(R.id.czjxlistview);
		refreshListView.setOnItemClickListener(this);
		mPerfectView = (TextView) findViewById(R.id.perfect);
		mSaveByteView = (TextView) findViewById(R.id.savebyte);
		mPerfectView.setOnClickListener(this);
		mSaveByteView.setOnClickListener(this);
		// Only the toggle view for the type a tap would switch to is shown; other stored values
		// leave both views as laid out.
		if (versionType.equals("0")) {
			mSaveByteView.setVisibility(View.GONE);
			mPerfectView.setVisibility(View.VISIBLE);
		} else if (versionType.equals("1")) {
			mPerfectView.setVisibility(View.GONE);
			mSaveByteView.setVisibility(View.VISIBLE);
		}
		TextView tab3goback=(TextView)findViewById(R.id.tab3_goback);
		tab3goback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// The cast requires this activity to be hosted inside CategoryActivity; the list
				// is replaced by the category view under the id "CategoryActivity".
				Intent intent=new Intent(Fenleijingxuan.this,CategoryActivity.class);  
				((CategoryActivity)getParent()).replaceContentView("CategoryActivity", intent);
			}
				
		});

		mAdapter = new ImageAndTextListAdapter(this, dataArray, refreshListView);
		refreshListView.setAdapter(mAdapter);
		mAdapter.setType(Integer.parseInt(versionType));
		dataArray.clear();
		
		// Offline, the network alert replaces the list and no request is sent.
		if (NetUtil.getInstance(this).checkNetwork()) {
			mNetLayout.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
			new FenleiTask().execute(values);
		} else {
			mNetLayout.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Loads the next page: after the first page, page goes from 1 to 2 and values[0] becomes "2";
	 * the new items are appended to dataArray rather than replacing it.
	 */
	public void getMore(){
		if (isLastPage) {
			toast.setText("亲，已经翻到最后一页了！");
			toast.setDuration(3000);
			toast.show();
		} else {
			page++;
			moreboo=true;
			doremore=false;
			State = GetMore;
			ItemShowPosition = dataArray.size();
			values = new String[] {page + "", pagesize + "", type + "", sub_type + "", cid+""};
			toast.setText("亲，正在装载下一页...");
			toast.setDuration(1000);
			toast.show();
			new FenleiTask().execute(values);
		}
	}
	
	/**
	 * Runs one page request: keys from the outer class are paired with the values passed to
	 * execute, and the result is merged on the UI thread.
	 */
	private class FenleiTask extends AsyncTask<String, Void, ArrayList<ItemDiscountList>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress layout appears only for the first page; later pages rely on the toast
			// from getMore.
			if (page == 1) {
				mProgressLayout.setVisibility(View.VISIBLE);
			} else {
				mProgressLayout.setVisibility(View.GONE);
			}
		}
		@Override
		protected ArrayList<ItemDiscountList> doInBackground(String... values) {
			post childPost;
			ArrayList<ItemDiscountList> reJsonResult = null;
			// reJson catches its own parse errors and returns an empty list, so null reaches
			// onPostExecute only when a ParseException stops the request.
			try {
				childPost = new post(keys, values, Config.ITEM_DISCOUNT, Fenleijingxuan.this);
				childPost.doPostUrl();
				String result = childPost.doPost();
				reJsonResult = reJson(result);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return reJsonResult;
		}
		@Override
		protected void onPostExecute(ArrayList<ItemDiscountList> result) {
			super.onPostExecute(result);
			// Cancels the "loading next page" toast once the page arrives.
			if (toast != null) {
				toast.cancel();
			}
			
			// A null or empty page ends paging, so the next getMore call only shows the last-page
			// toast.
			if (result == null || result.size() == 0) {
				isLastPage = true;
			} 
			
			if (mProgressLayout.isShown()) {
				mProgressLayout.setVisibility(View.GONE);
			}
			bFirst = false;
			doremore=true;
			// Items are appended, so pages accumulate in order: after two pages of 15 the list
			// holds 30.
			if (result != null) {
				dataArray.addAll(result);
			}
			mAdapter.setDiscountList(dataArray);
			mAdapter.notifyDataSetChanged();
			
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Turns the reply's "data" array into items; each element needs id, yprice, xprice, url, pic
	 * and title as strings and baoyou and mgl as ints.
	 */
	private ArrayList<ItemDiscountList> reJson(String result) {
		ArrayList<ItemDiscountList> list = new ArrayList<ItemDiscountList>();
		try {
			JSONObject jobobj = new JSONObject(result);
			JSONArray ja = jobobj.getJSONArray("data");
			for (int i = 0; i < ja.length(); i++) {
				ItemDiscountList itemDiscount = new ItemDiscountList();
				// A JSONException skips only that element; any other exception reaches the outer
				// catch and returns the items gathered so far.
				try {
					itemDiscount.setData(ja.getJSONObject(i).toString());
					itemDiscount.setId(ja.getJSONObject(i).getString("id"));
					itemDiscount.setYprice(ja.getJSONObject(i).getString("yprice"));
					itemDiscount.setXprice(ja.getJSONObject(i).getString("xprice"));
					itemDiscount.setBaoyou(ja.getJSONObject(i).getInt("baoyou"));
					itemDiscount.setUrl(ja.getJSONObject(i).getString("url"));
					itemDiscount.setPic(ja.getJSONObject(i).getString("pic"));
					itemDiscount.setTitle(ja.getJSONObject(i).getString("title"));
					itemDiscount.setMgl(ja.getJSONObject(i).getInt("mgl"));
					
					list.add(itemDiscount);
					// The cache name repeats the last path segment: pic ".../a/b.jpg" gives
					// "b.jpg" both from the split and from fileName, so the key is "b.jpg_b.jpg".
					// The download is then handed to Config.threadPooimg.
					String[] names = itemDiscount.getPic().split("/");
					String fileName = itemDiscount.getPic().substring(itemDiscount.getPic().lastIndexOf("/")+1);
					SaveImg saveimg = new SaveImg();
					saveimg.setUrl(itemDiscount.getPic());
					Config.threadPooimg.execute(saveimg, names[names.length -1] + "_" + fileName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			Intent intent=new Intent(this,CategoryActivity.class);  
			((CategoryActivity)getParent()).replaceContentView("category", intent);
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// List positions are one higher than dataArray indexes: the row at position 1 opens
		// dataArray element 0.
		intent.putExtra("id",dataArray.get(position-1).getId());
		// itemtype 2 matches the value set in onCreate.
		intent.putExtra("itemtype",2);
		intent.putExtra("mgl", dataArray.get(position-1).getMgl());
		intent.putExtra("title", dataArray.get(position-1).getTitle());
		intent.putExtra("url", dataArray.get(position-1).getUrl());
		intent.putExtra("data", dataArray.get(position-1).getData());
		// IE receives the raw item JSON in "data" alongside the parsed fields.
		intent.setClass(this, IE.class);
		startActivity(intent);
		
	}
	
	/**
	 * Toggles the stored display type: perfect stores "1" and savebyte stores "0". The adapter is
	 * updated and redrawn, and the view for the opposite type is shown. commit writes
	 * synchronously, so the next onCreate reads the new value.
	 */
	public void onClick(View v) {
		SharedPreferences.Editor editor = mPreferences.edit();
		switch (v.getId()) {
		case R.id.perfect:
			editor.putString("type", "1");
			editor.commit();
			mAdapter.setType(1);
			mAdapter.notifyDataSetChanged();
			mPerfectView.setVisibility(View.GONE);
			mSaveByteView.setVisibility(View.VISIBLE);
			break;
		case R.id.savebyte:
			editor.putString("type", "0");
			editor.commit();
			mAdapter.setType(0);
			mAdapter.notifyDataSetChanged();
			mPerfectView.setVisibility(View.VISIBLE);
			mSaveByteView.setVisibility(View.GONE);
			break;
		}
	}

}
