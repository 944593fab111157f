/*
 * Builds the home tab: a slide gallery across the top and a menu grid below it, hosted as an
 * ActivityGroup so menu entries can swap child activities into its own content. Slide data comes
 * from GetSlideTask, which posts to the server when the network is up and the home version has
 * changed, and otherwise reads a cached file. reJson parses whatever string is in mResult into
 * slideList, and load_mGallery turns slideList into the picture urls that ImageAdapter shows. Two
 * broadcast receivers, registered in onCreate and unregistered in onDestroy, refresh the grid and
 * reread the slide cache when the service announces new data. After slides load, a Timer moves the
 * gallery forward every five seconds through a main-thread Handler.
 */
package com.renritro.activity;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.renritro.activity.adapter.ImageAdapter;
import com.renritro.activity.adapter.MenuAdapter;
import com.renritro.activity.bean.GetSlideList;
import com.renritro.activity.config.Config;
import com.renritro.activity.config.FileService;
import com.renritro.activity.constant.Constant;
import com.renritro.activity.constant.Env;
import com.renritro.activity.service.DiscountService;
import com.renritro.activity.util.NetUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.post;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstGroup extends ActivityGroup {
	
	
	ImageAdapter imageAdapter;
    /**
     * Shared with imageAdapter; load_mGallery clears and refills it, one picture per slide, in
     * slideList order.
     */
    List<String> urls = new ArrayList<String>();
    ArrayList<GetSlideList> slideList;
    /**
     * Slide count, used by the timer as the wrap-around bound.
     */
    int mCount = 0;
    /**
     * Current gallery index, written both by the selection listener and by the timer task.
     */
    int gallerypisition = 0;
    Timer autoGallery;
    private String mKey;
    
	private post mPost;
	public String cdResult;
	
	/**
	 * Raw slide JSON that reJson parses, so it must be set before reJson is called.
	 */
	public String mResult;
	public String gvrResult;
	DetialGallery mGallery;
	MenuAdapter menuAdapter;
	GridView gridView;
	FileService mFileService;
	/**
	 * 类中第一个被调用的方法
	 */

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab1);
		
		mKey = Env.getKey(this);
		
		// The services fetch the menu and slide lists; their completion broadcasts reach
		// mMenuReceiver and mSlideReceiver below.
		startService(new Intent(DiscountService.GET_MENU_LIST));
		startService(new Intent(DiscountService.GET_SLIDE_LIST));
		// Prompts only when a server version is known, differs from the local one, and FIRST_CHECK
		// is still empty; setting FIRST_CHECK stops the dialog from showing again.
		if(Env.SYS_VERSION != null && Env.SYS_VERSION.length() > 0
				&& ! Env.LOCAL_SYS_VERSION.equals(Env.SYS_VERSION) && Env.FIRST_CHECK.length() <= 0) {
			dodown();
			Env.FIRST_CHECK = "true";
		}
	
		mFileService = new FileService(this);
		gridView = (GridView) findViewById(R.id.gridview);
		mGallery = (DetialGallery) findViewById(R.id.gallery);
		ViewGroup.LayoutParams lp = mGallery
				.getLayoutParams();
		// Keeps a 15:32 aspect ratio; for example, a width of 1080 gives (int) 506.25 = 506.
		lp.height = (int) ((float) 15 / 32 * Env.getWidth(this));
		lp.width = Env.getWidth(this);
		slideList = new ArrayList<GetSlideList>();
		// onPostExecute runs on the main thread only after onCreate returns, so the imageAdapter
		// created below already exists when it calls load_mGallery.
		new GetSlideTask().execute();
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent mIntent = new Intent();
				// Position indexes slideList directly, so slideList and urls must stay in the same
				// order.
				String url = slideList.get(position).getUrl();

				mIntent.putExtra("title", slideList.get(position).getTitle());
				mIntent.putExtra("url", url);
				mIntent.setClass(FirstGroup.this, AboutActivity.class);
				startActivity(mIntent);
			}

		});

		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				gallerypisition = position;
				imageAdapter.setSelectPositon(position);
				imageAdapter.notifyDataSetChanged();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		
		imageAdapter = new ImageAdapter(urls, this, mGallery);
		mGallery.setAdapter(imageAdapter);

		
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Constant.MENU_ACTION);
		this.registerReceiver(mMenuReceiver, mFilter);
		
		IntentFilter mBFilter = new IntentFilter();
		mBFilter.addAction(Constant.SLIDE_ACTION);
		this.registerReceiver(mSlideReceiver, mBFilter);
		
		if(slideList != null && slideList.size() > 0) {
			load_mGallery(slideList);
		}
		
	}
	/**
	 * The positive button opens the download page in a viewer through ACTION_VIEW; the negative
	 * button only closes the dialog.
	 */
	public void dodown() // 新版本更新对话框
	{
		Dialog ad = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.btn_star)
				.setTitle("新版上线")
				.setMessage("新版更给力，立即更新吧！")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								intent.setData(Uri.parse("https://download.shop.example/download/app.apk"));
								startActivity(intent);
							}
						})

				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								return;
							}
						}).create();// 创建对话框
		ad.show(); // 显示对话框
		
	}
	protected void onStop() {
		super.onStop();
	}
	
	protected void onStart() {
		super.onStart();
		
		// Rebuilt on every start over Env.Menu_List, so the grid reflects whatever that list holds
		// now.
		menuAdapter = new MenuAdapter(this, Env.Menu_List, gridView);
		gridView.setAdapter(menuAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Item types 1 and 2 swap a child activity into this group under a fixed id, type
				// 3 opens a web page in AboutActivity, and any other value does nothing.
				if(Env.Menu_List.get(position).getItemtype() == 2) {
					
					Intent intent = new Intent(view.getContext(), Chaozhijingxuan.class);
					Bundle bundle = new Bundle();
					bundle.putInt("subtype", Env.Menu_List.get(position).getSub_type());
					bundle.putString("title", Env.Menu_List.get(position).getTitle());
					bundle.putString("id", Env.Menu_List.get(position).getId());
					bundle.putInt("type", Env.Menu_List.get(position).getType());
					bundle.putInt("itemtype", Env.Menu_List.get(position).getItemtype());
					intent.putExtras(bundle);
					replaceContentView("chaozhijingxuan", intent);
				}else if(Env.Menu_List.get(position).getItemtype() == 1) {
					
					Intent intent = new Intent(FirstGroup.this, TabActivity3.class);
					Bundle bundle = new Bundle();
					bundle.putInt("subtype", Env.Menu_List.get(position).getSub_type());
					bundle.putString("title", Env.Menu_List.get(position).getTitle());
					bundle.putString("id", Env.Menu_List.get(position).getId());
					bundle.putInt("type", Env.Menu_List.get(position).getType());
					bundle.putInt("itemtype", Env.Menu_List.get(position).getItemtype());
					intent.putExtras(bundle);
					replaceContentView("tabactivity3", intent);
				} else if(Env.Menu_List.get(position).getItemtype() == 3) {
					
					Intent intent = new Intent();
					intent.putExtra("title", Env.Menu_List.get(position).getWebTitle());
					String url = Env.Menu_List.get(position).getUrl();
					if(url != null && url.contains("shop.example")) {
						// The device key is added as a query string only for urls on the shop
						// domain.
						url = url + "?deviceid=" + mKey;
					}
					intent.putExtra("url", url);
					intent.setClass(FirstGroup.this, AboutActivity.class);
					startActivity(intent);
				}
			}

		});
	}
	
	// 返回键按两次退出程序
	public boolean dispatchKeyEvent(KeyEvent event){
		boolean bRet=true;
		try{
			if(event.getKeyCode()==KeyEvent.KEYCODE_BACK )
			{
				
				if(currentView!=null)
				{
					// When the child view has focus, bRet becomes false and the event goes to
					// super, so the child handles back itself.
					if(currentView.hasFocus()){
						bRet=false;
					}
				}
				
				// Key-up events are ignored. A first press shows the toast and records the time.
				// With presses at 0 and 3000 ms, the second press exits. With presses at 0 and
				// 5000 ms, the toast shows again.
				if(bRet&&(event.getAction()!=KeyEvent.ACTION_UP)){
				if((System.currentTimeMillis()-exitTime)>4000){
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime=System.currentTimeMillis();
				}else if(event.getRepeatCount()==0){
					finish();
					System.exit(0);
				}
				// Returning true consumes the press so it does not also reach super.
				return bRet;
				}
			}
		}catch (Exception ex){
			// Any exception falls through to the default dispatch.
			bRet=true;
		}
		return super.dispatchKeyEvent(event);
		
	}
	
	 private long exitTime=0;
	
	private BroadcastReceiver mMenuReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			
			// Relies on the service having updated Env.Menu_List, which onStart handed to the
			// adapter.
			menuAdapter.notifyDataSetChanged();
		}

	};
	
	private BroadcastReceiver mSlideReceiver = new BroadcastReceiver() {
		
		public void onReceive(Context context, Intent intent) {
			
			try {
				// Rereads the cache the service just refreshed; an empty or unreadable file falls
				// back to the default slide.
				mResult = mFileService.read(Config.GET_SLIDE_FILE);
				if(mResult != null && mResult.length() > 0) {
					reJson();
				} else {
					loadDefaultSlide();
				}
				
			} catch(Exception e) {
				loadDefaultSlide();
				e.printStackTrace();
			}
			
			load_mGallery(slideList);
			imageAdapter.notifyDataSetChanged();
		}
	
	};
	
	@SuppressLint("HandlerLeak")
	void load_mGallery(ArrayList<GetSlideList> slist) {

		if (urls != null) {
			urls.clear();
		}

		// An empty list still shows one placeholder picture, while mCount and the dot count stay
		// at the list size.
		if (slist == null || slist.size() == 0) {
			
			urls.add("a588");

		} else {
			
			for (int i = 0; i < slist.size(); i++) {
				urls.add(slist.get(i).getPic());
			}
		}

		mCount = slist.size();
		
		imageAdapter.setUrls(urls);
		
		int count = slist.size();
		imageAdapter.setDotNumber(count);

		// Selection resets to the first slide, so the dots match the gallery after a reload.
		imageAdapter.setSelectPositon(0);
		imageAdapter.notifyDataSetChanged();
		
	}
	
	public ArrayList<GetSlideList> reJson() {

		JSONObject job = null;
		JSONArray ja = null;

		// Cleared first so each parse replaces the slides rather than appending.
		if (slideList != null) {
			slideList.clear();
		}
		
		if(mResult != null && mResult.length() > 0) {

			try {
				job = new JSONObject(mResult);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// If the string was malformed, job stays null and this call fails into the catch,
			// leaving ja null so the loop below is skipped.
			try {
				ja = job.getJSONArray("data");
			} catch (Exception e) {
				e.printStackTrace();
			}

			for (int i = 0; ja != null && i < ja.length(); i++) {

				GetSlideList gsl = new GetSlideList();

				// Each entry needs pic, url and title; an entry missing one is skipped without
				// affecting the others.
				try {
					gsl.setPic(ja.getJSONObject(i).getString("pic"));
					gsl.setUrl(ja.getJSONObject(i).getString("url"));
					gsl.setTitle(ja.getJSONObject(i).getString("title"));
					slideList.add(gsl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Without a slide to show or tap, the default one stands in, and the cache is kept.
			if (slideList.isEmpty()) {
				loadDefaultSlide();
				return slideList;
			}

			try {
				// Saved only after at least one slide parsed, so the cache always holds the last
				// usable response.
				mFileService.save(Config.GET_SLIDE_FILE, mResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return slideList;
		}
		else {
			loadDefaultSlide();
			return slideList;
		}
		
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registrations in onCreate; the timer exists only if slides loaded.
		unregisterReceiver(mMenuReceiver);
		unregisterReceiver(mSlideReceiver);
		if (autoGallery != null) {
			autoGallery.cancel();
		}
	}

	protected void onResume() {
		super.onResume();
		
		menuAdapter.notifyDataSetChanged();
	}

	private class GetSlideTask extends
			AsyncTask<Void, Void, ArrayList<GetSlideList>> {

		protected ArrayList<GetSlideList> doInBackground(Void... params) {

			ArrayList<GetSlideList> list = null;
			
			// Returning null makes onPostExecute skip the gallery and the timer.
			if(slideList == null) 
				return list;

			// The server is asked only when the recorded slide version differs from the current
			// home version; otherwise the cached file is used.
			if (NetUtil.getInstance(FirstGroup.this).checkNetwork()
					&& !Env.LOCAL_SLIDE_HOME_VERSION.equals(Env.HOME_VERSION)) {
				
				try {
					mPost = new post(new String[] {}, new String[] {},
							Config.GET_SLIDE, FirstGroup.this);
					mPost.doPostUrl();
					mResult = mPost.doPost();
					// Recording the version makes later runs read the cache until the home version
					// changes again.
					Env.LOCAL_SLIDE_HOME_VERSION = Env.HOME_VERSION;
					list = reJson();
				} catch (ParseException e) {
					e.printStackTrace();
					// On a parse failure, whatever slideList already holds is shown.
					list = slideList;
				}
				
			} else {
				try {
					mResult = mFileService.read(Config.GET_SLIDE_FILE);
					if(mResult != null && mResult.length() > 0) {
						list = reJson();
					} else {
						loadDefaultSlide();
						list = slideList;
					}
					
				} catch(Exception e) {
					loadDefaultSlide();
					e.printStackTrace();
					list = slideList;
				}
			}

			return list;
		}

		protected void onPostExecute(ArrayList<GetSlideList> result) {
			if(result != null)
				super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				load_mGallery(result);

				// Created on the main thread, so handleMessage runs there and can update views for
				// the timer thread.
				final Handler autoGalleryHandler = new Handler() {

					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 1:
							mGallery.setSelection(msg.getData().getInt("pos"));
							imageAdapter.setSelectPositon(msg.getData().getInt("pos"));
							imageAdapter.notifyDataSetChanged();
							break;

						default:
							break;
						}

					}

				};

				// 每5秒自动切换到下一张幻灯片
				autoGallery = new Timer();
				// First tick comes after 5000 ms, then every 5000 ms until onDestroy cancels it.
				autoGallery.schedule(new TimerTask() {
					public void run() {
						// Wraps around; with mCount 3, positions go 0, 1, 2, 0.
						if (gallerypisition < mCount - 1) {
							gallerypisition++;
						} else {
							gallerypisition = 0;
						}

						Message msg = new Message();
						Bundle data = new Bundle();
						data.putInt("pos", gallerypisition);
						msg.setData(data);
						msg.what = 1;
						autoGalleryHandler.sendMessage(msg);
					}
				}, 5000, 5000);
			}

		}

	}

	public void replaceContentView(String id,
            Intent newIntent)
{
    // Starts or reuses the child activity registered under id, and keeps its window view in
    // currentView for dispatchKeyEvent.
    currentView = getLocalActivityManager()
            .startActivity(id,newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            .getDecorView();
    currentView.setFocusable(true);
    currentView.setFocusableInTouchMode(true);
    // Focus goes to the child view so back presses are routed to it.
    currentView.requestFocus();
    setContentView(currentView);
}
	
	View currentView;
	
	/**
	 * Replaces slideList's contents with one default slide linking to the shop's mobile page with
	 * the device key; does nothing when slideList is null.
	 */
	public void loadDefaultSlide() {
		
		if(slideList != null) {
			slideList.clear();
			GetSlideList gsl = new GetSlideList();
			gsl.setPic("a588");
			gsl.setUrl("http://m.shop.example/m/?deviceid="+Env.getKey(this));
			gsl.setTitle("优品折扣");
			slideList.add(gsl);
		}
	}
}
