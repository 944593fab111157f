/*
 * Everything is set up once in onCreate after the about layout is applied, so each findViewById
 * call finds its view; the header's back control only finishes this activity.
 */
package com.renritro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Web page screen: shows the "title" extra and loads the "url" extra.
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.ietitle)).setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webView1);
		// With a WebViewClient set, links followed inside the page load in this WebView instead of
		// being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
		findViewById(R.id.iegoback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
