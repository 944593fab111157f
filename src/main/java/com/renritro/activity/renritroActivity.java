/*
 * Hosts the app's four tabs under the tags home, category, like and setting, each an activity
 * started with FLAG_ACTIVITY_CLEAR_TOP. It opens on the tab given by the tabPos extra.
 */
package com.renritro.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import com.renritro.activity.config.Config;

public class renritroActivity extends TabActivity implements
		TabHost.OnTabChangeListener {

	int itemtype;
	private TabHost mTabHost = null;
	public int mTabTag = 0;
	public String strResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		
		mTabHost = getTabHost();
		
		// tabPos indexes the tabs in the order they are added below; without the extra, the home
		// tab (0) is shown.
		mTabTag = this.getIntent().getIntExtra("tabPos", 0);

		View v1 = LayoutInflater.from(this).inflate(R.layout.tab1_spec, null);
		mTabHost.addTab(mTabHost.newTabSpec("home").setIndicator(v1)
				.setContent(new Intent(this, FirstGroup.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		
        View v2 = LayoutInflater.from(this).inflate(R.layout.tab2_spec, null);
		mTabHost.addTab(mTabHost.newTabSpec("category").setIndicator(v2)
		        .setContent(new Intent(this, CategoryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		
		View v3 = LayoutInflater.from(this).inflate(R.layout.tab3_spec, null);
		mTabHost.addTab(mTabHost.newTabSpec("like").setIndicator(v3)
		        .setContent(new Intent(this, Xihuan.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		
		View v4 = LayoutInflater.from(this).inflate(R.layout.tab4_spec, null);
		mTabHost.addTab(mTabHost.newTabSpec("setting").setIndicator(v4)
		        .setContent(new Intent(this, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		// The activity is registered as its own listener, and its onTabChanged does nothing, so
		// switching tabs triggers no extra work here.
		mTabHost.setOnTabChangedListener(this);
		mTabHost.setCurrentTab(mTabTag);

	}

	@Override
	public void onTabChanged(String tabId) {
	}

	class MyOnTabChangeListener implements TabHost.OnTabChangeListener {

		@Override
		public void onTabChanged(String tabId) {
			Config.GroupSelect = Integer.parseInt(tabId);
		}
	};

}
