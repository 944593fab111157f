/*
 * Shows a paged list of shared items fetched by POST from Config.ITEM_SHARE and opens a tapped
 * item in IE. onCreate wires the two order buttons, the view-mode toggle and item clicks. It
 * starts the first newest-order fetch only when NetUtil reports a network. ZhareTask and HotTask
 * each post keys with their own values array on a background thread, parse the reply with reJson,
 * and append the result to dataArray or hotArray on the UI thread. The order field decides which
 * list the adapter shows, which list a click reads and which page counter getMore advances.
 */
package com.renritro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renritro.activity.bean.ItemZhareList;
import com.renritro.activity.config.Config;
import com.renritro.activity.config.FileService;
import com.renritro.activity.constant.Env;
import com.renritro.activity.util.NetUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import loadimg.ImageShareAndTextListAdapter;

import net.post;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows shared items in two orders with one adapter: order 1 (newest) pages through dataArray with
 * page, order 2 (hot) through hotArray with hotpage. Each task's onPostExecute points the adapter
 * at its own list while its order is the current one.
 */
public class TabActivity3 extends Activity implements View.OnClickListener {
	/**
	 * keys and values are parallel arrays sent as POST parameters, so keys[i] names values[i];
	 * both tasks reuse keys, each with its own values array.
	 */
	String values[],keys[];
	private FileService fs;
	/**
	 * Number of items asked for per request, sent as the pagesize parameter.
	 */
	int pagesize=10;
	/**
	 * 1-based page counters, reset to 1 by the order buttons and advanced by getMore; e.g. after
	 * one getMore in newest order, values becomes {"2","10","1"}.
	 */
	int page=1;
	int hotpage=1;
	int order=1;
	/**
	 * State starts at 0, the same value as GetMore; getMore sets it to GetMore.
	 */
	private int State = 0;
	private int GetMore = 0;
	private int Refresh = 1;
	int sub_type,type;
	String cid,title;
	public int itemtype;
	String hotvalues[];
	
	boolean moreboo=false;
	/**
	 * Set by getMore to the size of dataArray before the next page is requested, which is the
	 * index where that page's items will start.
	 */
	int ItemShowPosition=1;
	public String strResult;
	public ProgressDialog dialog;
	public ProgressDialog hotDialog;
	
	/**
	 * Each task appends only to its own list, so switching order never mixes newest and hot pages.
	 */
	List<ItemZhareList> dataArray= new ArrayList<ItemZhareList>();
	List<ItemZhareList> hotArray= new ArrayList<ItemZhareList>();
    boolean bfirst = true;
    boolean bHotFirst = true;
    
    private SharedPreferences mPreferences;
    private ViewGroup mProgressLayout;
    private ViewGroup mNetLayout;
    TextView mPerfectView;
    TextView mSaveByteView;
    
    ListView refreshListView;
    ImageShareAndTextListAdapter mAdapter;
    
    /**
     * View mode read from the version preferences: "0" shows the perfect toggle and "1" the
     * savebyte toggle; onClick flips and stores it.
     */
    private String versionType = "0";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab3);
		
		// onClick writes this same file and key, so the chosen mode survives a restart.
		mPreferences = this.getSharedPreferences("version", MODE_PRIVATE);
		versionType = mPreferences.getString("type", "0");
		
		//get Intent data.
		Intent intent=this.getIntent();
		cid=intent.getStringExtra("id");
		type=intent.getIntExtra("type", 0);
		sub_type=intent.getIntExtra("subtype", 0);
		title=intent.getStringExtra("title");
		itemtype=0;
		mProgressLayout = (ViewGroup)findViewById(R.id.progress);
		mNetLayout = (ViewGroup)findViewById(R.id.netalert);
		
		refreshListView = (ListView)findViewById(R.id.xhlistview);
		// Parameters follow the order of keys (page, pagesize, order); with the defaults this is
		// {"1","10","1"}.
		values=new String[]{String.valueOf(page),String.valueOf(pagesize),String.valueOf(order)};
		keys=new String[]{"page","pagesize","order"};
		// Built while order is still 1; the hot button rebuilds it with order 2 before it starts
		// any HotTask.
		hotvalues=new String[]{String.valueOf(hotpage),String.valueOf(pagesize),String.valueOf(order)};
		fs=new FileService(this);
		final RelativeLayout zuirexin=(RelativeLayout)findViewById(R.id.zuirexin);
		
		// Screens at least 640 px tall get the 640px artwork. The ...1 background marks the newest
		// order and ...2 the hot order, as the two order buttons below swap them.
		if (Env.MOBILE_HEIGHT_PIXIEL > 639) {
			zuirexin.setBackgroundResource(R.drawable.a640px1);
		} else {
			zuirexin.setBackgroundResource(R.drawable.a320px1);
		}
		
		mPerfectView = (TextView)findViewById(R.id.perfect);
		mSaveByteView = (TextView)findViewById(R.id.savebyte);
		mPerfectView.setOnClickListener(this);
		mSaveByteView.setOnClickListener(this);
		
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
			public void onClick(View v) {
				// Swaps this screen in the parent group for the view registered as activity1; the
				// cast requires the parent to be a FirstGroup.
				Intent intent=new Intent(TabActivity3.this,FirstGroup.class);
				((FirstGroup) getParent()).replaceContentView("activity1", intent);
			}
		});
		
		final TextView zuixin=(TextView)findViewById(R.id.zuixin);
		zuixin.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// order is set before the task starts, so its onPostExecute, which checks order,
				// points the adapter at dataArray.
				order=1;
				
				if (Env.MOBILE_HEIGHT_PIXIEL > 639) {
					zuirexin.setBackgroundResource(R.drawable.a640px1);
				} else {
					zuirexin.setBackgroundResource(R.drawable.a320px1);
				}
				
				page=1;
				values=new String[]{String.valueOf(page),String.valueOf(pagesize),String.valueOf(order)};
				// The list is cleared before the fetch so that page 1 replaces it; ZhareTask only
				// appends.
				dataArray.clear();
				new ZhareTask().execute(values);
			}
		});
		
		final TextView zuire=(TextView)findViewById(R.id.zuire);
		zuire.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// Same steps for the hot order; hotArray is cleared so the first hot page starts a
				// fresh list.
				order=2;
				hotpage=1;
				
				if (Env.MOBILE_HEIGHT_PIXIEL > 639) {
					zuirexin.setBackgroundResource(R.drawable.a640px2);
				} else {
					zuirexin.setBackgroundResource(R.drawable.a320px2);
				}
				
				hotvalues=new String[]{String.valueOf(hotpage),String.valueOf(pagesize),String.valueOf(order)};
				hotArray.clear();
				new HotTask().execute(hotvalues);
			}
		});
		
		// The adapter starts on dataArray because order begins at 1; the tasks later swap its list
		// with setZhareList.
		mAdapter = new ImageShareAndTextListAdapter(TabActivity3.this, dataArray, refreshListView);
        refreshListView.setAdapter(mAdapter);
        // parseInt of the stored mode gives the adapter its type; onClick only ever writes "0" or
        // "1".
        mAdapter.setType(Integer.parseInt(versionType));
		
		hotArray.clear();
		dataArray.clear();
		// The first fetch runs only with a network. Without one, the net alert replaces the list
		// and this onCreate loads nothing.
		if (NetUtil.getInstance(this).checkNetwork()) {
			mNetLayout.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
			new ZhareTask().execute(values);
		} else {
			mNetLayout.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.GONE);
		}
		
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				// The position is looked up in dataArray or hotArray according to the current
				// order. That is the list the adapter shows once that order's task has finished.
				// itemtype 0 is passed for both orders.
				if(order==1){
					intent.putExtra("id", dataArray.get(position).getId());
					intent.putExtra("itemtype", 0);
					intent.putExtra("data", dataArray.get(position).getData());
					intent.putExtra("title", dataArray.get(position).getTitle());
					intent.putExtra("url", dataArray.get(position).getUrl());
				}else if(order==2){
					intent.putExtra("id", hotArray.get(position).getId());
					intent.putExtra("itemtype", 0);
					intent.putExtra("data", hotArray.get(position).getData());
					intent.putExtra("title", hotArray.get(position).getTitle());
					intent.putExtra("url", hotArray.get(position).getUrl());
				}
				intent.setClass(TabActivity3.this, IE.class);
				startActivity(intent);
			}
		});
	}
	
	@Override  
	protected void onStart() {
		super.onStart();
	}
	
	@Override  
	protected void onStop() {  
	    super.onStop();
	}  
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		switch(keyCode){
		// Back is consumed: the activity does not finish, and the parent FirstGroup swaps in its
		// home view instead.
		case KeyEvent.KEYCODE_BACK:
			Intent intent=new Intent(TabActivity3.this,FirstGroup.class);
			((FirstGroup) getParent()).replaceContentView("home", intent);
			bool = true; 
			break;
		default:
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	/**
	 * Loads the next page for the current order and appends it, since the list is not cleared;
	 * e.g. order 2 with hotpage 3 sends {"4","10","2"}.
	 */
	public void getMore(){
		moreboo=true;
		State = GetMore;
		this.ItemShowPosition = dataArray.size();
		if(order==1){
			page=page+1;
			values=new String[]{String.valueOf(page),String.valueOf(pagesize),String.valueOf(order)};
			new ZhareTask().execute(values);
		}else{
			hotpage=hotpage+1;
			hotvalues=new String[]{String.valueOf(hotpage),String.valueOf(pagesize),String.valueOf(order)};
			new HotTask().execute(hotvalues);
		}
	}
	
	/**
	 * Parses a reply of the form {"data": [...]}. An unparseable reply, or one without data, gives
	 * an empty list, never null.
	 */
	private ArrayList<ItemZhareList> reJson(String strResult1){
		JSONArray ja = null;
		ArrayList<ItemZhareList> list=new ArrayList<ItemZhareList>();
		try {
			ja =new JSONObject(strResult1).getJSONArray("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// unparseable or failed response: nothing to show
		if (ja == null) {
			return list;
		}
		for (int i = 0; i < ja.length(); i++) {
			ItemZhareList itemZhareList=new ItemZhareList();
			// Every field is read before list.add, so an element missing a field, or whose
			// sharetime can't be read as an int, is skipped while the others are kept.
			try {
				itemZhareList.setData(ja.getJSONObject(i).toString());
				itemZhareList.setId(ja.getJSONObject(i).getString("id"));   //商品id
				itemZhareList.setUrl(ja.getJSONObject(i).getString("url"));  //商品地址
				itemZhareList.setTitle(ja.getJSONObject(i).getString("title")); //商品title
				itemZhareList.setSharetime(ja.getJSONObject(i).getInt("sharetime")); //分享时间
				itemZhareList.setShareuser(ja.getJSONObject(i).getString("shareuser")); //分享用户
				itemZhareList.setYprice(ja.getJSONObject(i).getString("yprice")); //原价
				itemZhareList.setXprice(ja.getJSONObject(i).getString("xprice")); //现价
				itemZhareList.setPic(ja.getJSONObject(i).getString("pic")); //图片
		        
				list.add(itemZhareList);
		  	} catch (Exception e) {
			   e.printStackTrace();
		  	}		 
			// Caches the whole raw reply in 1_<order>.data as the current time in ms, a separator
			// character, then the reply. This runs inside the loop, so the file is written once
			// per element and not at all when data is empty.
			try{
				Date date=new Date();
				fs.save("1_"+order+".data",String.valueOf(date.getTime())+"ൺ"+strResult1);
			  	
			}catch(Exception e){
		  		e.printStackTrace();
		  	}
		}
		return list;
	}
	
	private class ZhareTask extends AsyncTask<String, Void, ArrayList<ItemZhareList>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The spinner shows only for the first page; later pages load without it.
			if (page==1) {
				mProgressLayout.setVisibility(View.VISIBLE);
			} else {
				mProgressLayout.setVisibility(View.GONE);
			}
			
		}
		
		@Override
		protected ArrayList<ItemZhareList> doInBackground(String... values) {
			try {
				// doPostUrl runs before doPost, which returns the reply text handed to reJson.
				post p=new post(keys,values,Config.ITEM_SHARE,TabActivity3.this);
				p.doPostUrl();
				String str=p.doPost();
				return reJson(str);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(ArrayList<ItemZhareList> result) {
			super.onPostExecute(result);
			
			// Both tasks share one progress layout, so whichever finishes first hides it.
			if (mProgressLayout.isShown()) {
				mProgressLayout.setVisibility(View.GONE);
			}
			
			bfirst = false;
			if (result != null) {
				// Pages build up across getMore calls; only the order buttons and onCreate clear
				// the list.
				dataArray.addAll(result);
			}
			// A page that arrives after the user switched to the hot order must not replace the list
			// that the clicks index.
			if (order == 1) {
				mAdapter.setZhareList(dataArray);
			}
			// The adapter is notified even if order changed in the meantime, so the list it
			// currently holds is redrawn.
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private class HotTask extends AsyncTask<String, Void, ArrayList<ItemZhareList>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Same first-page-only spinner as ZhareTask, keyed on hotpage.
			if (hotpage==1) {
				mProgressLayout.setVisibility(View.VISIBLE);
			} else {
				mProgressLayout.setVisibility(View.GONE);
			}
			
		}
		
		@Override
		protected ArrayList<ItemZhareList> doInBackground(String... values) {
			try {
				post p=new post(keys,values,Config.ITEM_SHARE,TabActivity3.this);
				p.doPostUrl();
				String str = p.doPost();
				return reJson(str);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(ArrayList<ItemZhareList> result) {
			super.onPostExecute(result);
			
			if (mProgressLayout.isShown()) {
				mProgressLayout.setVisibility(View.GONE);
			}
			
			bHotFirst = false;
			if (result != null) {
				hotArray.addAll(result);
			}
			// A hot page that arrives while newest order is current only fills hotArray and leaves
			// the adapter on dataArray.
			if (order == 2) {
				mAdapter.setZhareList(hotArray);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch commits the new mode, tells the adapter and swaps the two toggles, so after
		// a tap exactly one of them is shown.
		SharedPreferences.Editor editor = mPreferences.edit();
		
		switch (v.getId()) {
		case R.id.perfect:
			// perfect switches to mode 1; savebyte switches back to 0.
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

		default:
			break;
		}
	}
	
}
