/*
 * Shows a paged list of discounted items for the category given by the intent's type, subtype and
 * id. FenleiTask posts the paging parameters to Config.ITEM_DISCOUNT, reJson parses the reply and
 * queues each picture for download, and onPostExecute appends the result to the shared dataArray.
 * Pull-to-refresh resets to page one through refreshing, while getMore asks for the next page
 * until an empty page marks the end. The "type" value in the "version" preferences picks the
 * adapter's display mode, and the perfect/savebyte buttons toggle it. This activity must run
 * inside FirstGroup, which it asks to swap back to the "chaozhi" view.
 */
package com.renritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.renritro.activity.adapter.ChaozhiAdapter;
import com.renritro.activity.bean.ItemDiscountList;
import com.renritro.activity.config.Config;
import com.renritro.activity.config.MyListView;
import com.renritro.activity.util.NetUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.SaveImg;
import net.post;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chaozhijingxuan extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	ChaozhiAdapter mAdapter;
	MyListView refreshListView;

	public String strResult;
	String[] keys;
	String[] values;
	String title;
	String cid;
	int type;
	int sub_type;
	/**
	 * Rows requested per page.
	 */
	int pagesize = 15;
	int page = 1;

	/**
	 * State takes GetMore or Refresh depending on which kind of load was last started.
	 */
	private int State = 0;
	private int GetMore = 0;
	private int Refresh = 1;

	boolean moreboo = false;
	int ItemShowPosition = 1;
	List<ItemDiscountList> dataArray = new ArrayList<ItemDiscountList>();
	/**
	 * Cleared while a next-page load is running and set back to true when any load finishes.
	 */
	public boolean doremore = true;
	public int itemtype;

	private ViewGroup mNetLayout;
	private ViewGroup mProgressLayout;

	private SharedPreferences mPreferences;
	private String versionType = "0";
	private boolean isLastPage = false;

	TextView mPerfectView;
	TextView mSaveByteView;
	
	private Toast toast;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.chaozhijingxuan);
		mPreferences = getSharedPreferences("version", Activity.MODE_PRIVATE);
		versionType = mPreferences.getString("type", "0");
		mProgressLayout = (ViewGroup) findViewById(R.id.progress);

		cid = this.getIntent().getStringExtra("id");
		type = this.getIntent().getIntExtra("type", 0);
		sub_type = this.getIntent().getIntExtra("subtype", 0);
		title = this.getIntent().getStringExtra("title");
		itemtype = 2;
		// Four parameter names; the value arrays built later in getMore and refreshing also append
		// cid as a fifth element.
		keys = new String[] { "page", "pagesize", "type", "sub_type" };
		values = new String[] { String.valueOf(page), String.valueOf(pagesize),
				String.valueOf(type), String.valueOf(sub_type) };
		TextView tv = (TextView) this.findViewById(R.id.czjxtitle);
		tv.setText(title);
		refreshListView = (MyListView) findViewById(R.id.czjxlistview);
		refreshListView.setOnItemClickListener(this);
		
		mNetLayout = (ViewGroup) findViewById(R.id.netalert);
		mPerfectView = (TextView) findViewById(R.id.perfect);
		mSaveByteView = (TextView) findViewById(R.id.savebyte);
		
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		refreshListView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Waits one second off the UI thread, then restarts from page one. The list is
				// cleared and redrawn at once and refills when the new FenleiTask finishes.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						Chaozhijingxuan.this.refreshing();
						mAdapter.notifyDataSetChanged();
						refreshListView.onRefreshComplete();
					}
				}.execute((Void[]) null);
			}
		});
		
		// Only "0" and "1" switch the buttons; the shown button offers the other mode.
		if (versionType.equals("0")) {
			mSaveByteView.setVisibility(View.GONE);
			mPerfectView.setVisibility(View.VISIBLE);
		} else if (versionType.equals("1")) {
			mPerfectView.setVisibility(View.GONE);
			mSaveByteView.setVisibility(View.VISIBLE);
		}
		
		mPerfectView.setOnClickListener(this);
		mSaveByteView.setOnClickListener(this);
		
		TextView tab3goback = (TextView) findViewById(R.id.tab3_goback);
		tab3goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Chaozhijingxuan.this, FirstGroup.class);
				((FirstGroup) getParent()).replaceContentView("chaozhi", intent);
			}
		});
		
		dataArray.clear();
		mAdapter = new ChaozhiAdapter(Chaozhijingxuan.this, dataArray,
				refreshListView);
		refreshListView.setAdapter(mAdapter);
		mAdapter.setType(Integer.parseInt(versionType));
		// When offline, the network alert replaces the list and no load is started.
		if (NetUtil.getInstance(Chaozhijingxuan.this).checkNetwork()) {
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
	 * Does nothing but show a toast once an earlier load returned an empty page. Otherwise it
	 * bumps page, for example from 2 to 3, and starts a load whose result is appended.
	 */
	public void getMore() {
		if (isLastPage) {
			toast.setText("亲，已经翻到最后一页了！");
			toast.setDuration(3000);
			toast.show();
		} else {
			page++;
			moreboo = true;
			doremore = false;
			State = GetMore;
			ItemShowPosition = dataArray.size();
			values = new String[] { String.valueOf(page),
					String.valueOf(pagesize), String.valueOf(type),
					String.valueOf(sub_type), String.valueOf(cid) };
			toast.setText("亲，正在装载下一页...");
			toast.setDuration(1000);
			toast.show();
			new FenleiTask().execute(values);
		}
	}

	/**
	 * Clears isLastPage so that paging can resume after a refresh.
	 */
	public void refreshing() {
		State = Refresh;
		page = 1;
		isLastPage = false;
		dataArray.clear();
		ItemShowPosition = 1;
		moreboo = false;
		values = new String[] { String.valueOf(page), String.valueOf(pagesize),
				String.valueOf(type), String.valueOf(sub_type),
				String.valueOf(cid) };
		new FenleiTask().execute(values);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(Chaozhijingxuan.this, FirstGroup.class);
			((FirstGroup) getParent()).replaceContentView("chaozhi", intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * If the whole reply fails to parse or has no "data" array, the outer catch returns an empty
	 * list, which onPostExecute treats as the last page.
	 */
	private ArrayList<ItemDiscountList> reJson(String result) {
		ArrayList<ItemDiscountList> dataArray = new ArrayList<ItemDiscountList>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray ja = jsonObject.getJSONArray("data");
			for (int i = 0; i < ja.length(); i++) {
				ItemDiscountList itemDiscount = new ItemDiscountList();
				// A JSONException on one element skips only that element, and nothing is added for
				// it because the add comes after every field is set.
				try {
					itemDiscount.setData(ja.getJSONObject(i).toString());
					itemDiscount.setId(ja.getJSONObject(i).getString("id"));
					itemDiscount
							.setYprice(ja.getJSONObject(i).getString("yprice"));
					itemDiscount
							.setXprice(ja.getJSONObject(i).getString("xprice"));
					itemDiscount.setBaoyou(ja.getJSONObject(i).getInt("baoyou"));
					itemDiscount.setUrl(ja.getJSONObject(i).getString("url"));
					itemDiscount.setPic(ja.getJSONObject(i).getString("pic"));
					itemDiscount.setTitle(ja.getJSONObject(i).getString(
							"title"));
					itemDiscount.setMgl(ja.getJSONObject(i).getInt("mgl"));
					dataArray.add(itemDiscount);
					// 下载图片
					String[] names = itemDiscount.getPic().split("/");
					String fileName = itemDiscount.getPic().substring(
							itemDiscount.getPic().lastIndexOf("/") + 1);
					SaveImg saveimg = new SaveImg();
					saveimg.setUrl(itemDiscount.getPic());
					Config.threadPooimg.execute(saveimg, names[names.length - 1] + "_" + fileName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataArray;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent();
		// Row position is shifted down by one, so tapping position 3 opens dataArray element 2.
		intent.putExtra("id", dataArray.get(position - 1).getId());
		intent.putExtra("itemtype", 2);
		intent.putExtra("mgl", dataArray.get(position - 1).getMgl());
		intent.putExtra("title", dataArray.get(position - 1).getTitle());
		intent.putExtra("url", dataArray.get(position - 1).getUrl());
		intent.putExtra("data", dataArray.get(position - 1).getData());
		intent.setClass(this, IE.class);
		startActivity(intent);

	}

	private class FenleiTask extends AsyncTask<String, Void, ArrayList<ItemDiscountList>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The full-screen progress view appears only for the first page; later pages rely on
			// the loading toast.
			if (page == 1) {
				mProgressLayout.setVisibility(View.VISIBLE);
			} else {
				mProgressLayout.setVisibility(View.GONE);
			}
		}

		@Override
		protected ArrayList<ItemDiscountList> doInBackground(String... values) {
			ArrayList<ItemDiscountList> dataArray = null;
			try {
				// doPostUrl is called before doPost, and doPost's reply string is handed to
				// reJson. A ParseException leaves the result null.
				post post = new post(keys, values, Config.ITEM_DISCOUNT, Chaozhijingxuan.this);
				post.doPostUrl();
				String strResult = post.doPost();
				dataArray = reJson(strResult);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return dataArray;
		}

		@Override
		protected void onPostExecute(ArrayList<ItemDiscountList> result) {
			super.onPostExecute(result);
			// Dismisses the "loading next page" toast now that the load has ended.
			if (toast != null) { 
	            toast.cancel();
	        }
			// A null or empty page marks the end, so later getMore calls stop requesting.
			if (result == null || result.size() == 0) {
				isLastPage = true;
			}
			if (mProgressLayout.isShown()) {
				mProgressLayout.setVisibility(View.GONE);
			}
			doremore = true;
			if (result != null) {
				// Appends to the activity's list (result is the task's data), so earlier pages
				// stay shown.
				dataArray.addAll(result);
			}
			mAdapter.setDiscountList(dataArray);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		final SharedPreferences.Editor editor = mPreferences.edit();
		switch (v.getId()) {
		case R.id.perfect:
			// Saving the choice makes onCreate restore this mode the next time the screen opens.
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
