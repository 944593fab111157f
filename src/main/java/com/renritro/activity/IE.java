/*
 * onCreate reads the item from the launching intent, loads its page and wires the back, like,
 * unlike and share controls, then calls showLike for the first time. Like appends the item's data
 * to xihuan.data through FileService; unlike asks the ItemDetails built by the last showLike to
 * remove the entry by title; both then call showLike, which rereads the file and swaps which of
 * the two controls is visible. The share control opens a SelectPicPopupWindow with this activity
 * as its listener, and the window calls back one of the public share methods. The WeChat methods
 * send through the WeChat SDK, sina and qq post to the shop's server through FunShare, and email
 * and SMS start another app with the title and URL.
 */
package com.renritro.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renritro.activity.config.FileService;
import com.renritro.activity.constant.Constant;
import com.renritro.activity.constant.Env;
import com.renritro.activity.view.SelectPicPopupWindow;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import data.FunShare;
import data.ItemDetails;

/**
 * The item page: shows the item's title and page, likes or unlikes it (xihuan.data) and shares it
 * through the share sheet.
 */
public class IE extends Activity implements SelectPicPopupWindow.OnEventListener {
	/**
	 * Filled from the launching intent's extras; title is also the key showLike looks up and
	 * unlike removes, and data is the text appended to xihuan.data on like.
	 */
	String id, title, url, data;
	int itemtype;
	/**
	 * Replaced by every showLike call; the unlike handler uses whichever instance the last
	 * showLike built, and onCreate's final showLike call makes sure one exists before any click.
	 */
	ItemDetails ids;
	TextView mLikeView, mUnlikeView;
	SelectPicPopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ie);
		Intent it = getIntent();
		id = it.getStringExtra("id");
		itemtype = it.getIntExtra("itemtype", 0);
		title = it.getStringExtra("title");
		url = it.getStringExtra("url");
		data = it.getStringExtra("data");
		((TextView) findViewById(R.id.ietitle)).setText(title);
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		findViewById(R.id.iegoback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mLikeView = (TextView) findViewById(R.id.like);
		mUnlikeView = (TextView) findViewById(R.id.unlike);
		mLikeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Each like appends data plus a comma, so entries sit comma-separated in the
					// file; a failed write is only printed, and the showLike call after it still
					// shows what the file holds.
					new FileService(IE.this).saveadd("xihuan.data", data + ",");
				} catch (Exception e) {
					e.printStackTrace();
				}
				showLike();
			}
		});
		mUnlikeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The entry is removed by title, the same key findJson uses in showLike, so both
				// controls agree on which item is stored.
				ids.reMoveJson(title, IE.this);
				showLike();
			}
		});
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new window is made on each tap and kept in menuWindow, which every share
				// callback dismisses first.
				menuWindow = new SelectPicPopupWindow(IE.this, null, itemtype);
				menuWindow.setOnEventListener(IE.this);
				menuWindow.showAtLocation((View) findViewById(R.id.webView1), Gravity.BOTTOM, 0, 0);
			}
		});
		showLike();
	}

	/** Reads xihuan.data again and shows "like" or "unlike" as the item is stored or not. */
	void showLike() {
		// The file is reread on each call, so the buttons follow what is on disk, not any state
		// kept here.
		ids = new ItemDetails();
		ids.doFile(this);
		ids.reJson();
		boolean liked = ids.findJson(title);
		mLikeView.setVisibility(liked ? View.GONE : View.VISIBLE);
		mUnlikeView.setVisibility(liked ? View.VISIBLE : View.GONE);
	}

	private void weixinShare(int select, int scene) {
		menuWindow.dismiss();
		// The share's type, scene and item id are stored in static Env fields before the request
		// is sent.
		Env.mContext = this;
		Env.WX_TYPE = select + "";
		Env.WX_ACTION = scene + "";
		Env.WX_VALUE = id;
		// The app is registered under Constant.APP_ID before sendReq.
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.APP_ID, false);
		api.registerApp(Constant.APP_ID);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.webpageUrl = url;
		req.title = title;
		// scene picks where WeChat posts: weixinFriend passes WXSceneSession, weixinCircle passes
		// WXSceneTimeline.
		req.scene = scene;
		api.sendReq(req);
	}

	/** Records the share on the shop's server. */
	private void snsShare(String sns, int select) {
		menuWindow.dismiss();
		// Posts three pairs: sns is "sina" or "qq", type is select as text, and content is the
		// item's id.
		new FunShare(this, new String[] { "sns", "type", "content" }, new String[] { sns, select + "", id }).doThreadPool();
	}

	public void weixinFriend(int select) {
		weixinShare(select, SendMessageToWX.Req.WXSceneSession);
	}

	public void weixinCircle(int select) {
		weixinShare(select, SendMessageToWX.Req.WXSceneTimeline);
	}

	public void sinaShare(int select) {
		snsShare("sina", select);
	}

	public void qqShare(int select) {
		snsShare("qq", select);
	}

	public void emailShare(int select) {
		menuWindow.dismiss();
		// A bare mailto: leaves the recipient to the mail app; the subject is the title and the
		// body is the title, a space and the URL.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		startActivity(intent);
	}

	public void smsShare(int select) {
		menuWindow.dismiss();
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", title + " " + url);
		startActivity(intent);
	}
}
