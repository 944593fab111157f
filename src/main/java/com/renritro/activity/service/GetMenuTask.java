/*
 * Fills the shared Env.Menu_List with the home menu: handleDataSet loads it from the cached JSON
 * file or, failing that, from twelve built-in entries, and handleCommunication refetches it from
 * the server when nothing was cached or the home version changed. reJson parses mResult, the field
 * both steps share, and rewrites the cache on success. After a successful fetch the task records
 * the version and broadcasts Constant.MENU_ACTION so listeners can reread the list.
 */
package com.renritro.activity.service;

import android.content.Context;
import android.content.Intent;

import com.renritro.activity.bean.GetMenuList;
import com.renritro.activity.config.Config;
import com.renritro.activity.config.FileService;
import com.renritro.activity.constant.Constant;
import com.renritro.activity.constant.Env;

import net.post;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMenuTask extends NetworkTask implements Runnable{
	private String mResult = null;
	private Context mContext;
	private FileService mFileService;
	private post mPost;
	
	
	public GetMenuTask(Context context, DiscountService.Spawn spawn) {
		super(context, spawn);
		mContext = context;
		
	}
	@Override
	protected void handleDataSet() {
		// mFileService is set only here; if reJson runs before this method, its save throws and is
		// caught, so the list is filled but not cached.
		mFileService = new FileService(mContext);
		try{
		mResult = mFileService.read(Config.GET_MENU_FILE);
		// Only an empty or unreadable cache (read gives null) falls back to the built-in menu.
		if(mResult!=null&&mResult.length()>0){
			reJson();
		}else{
			loadDefault();
		}
		}catch(Exception e){
			loadDefault();
			e.printStackTrace();
		}

		
	}

	@Override
	protected void handleCommunication() {
		try{
			// A null mResult means the cache read failed; a nonempty cache is still refetched
			// whenever HOME_VERSION differs from the menu version last recorded.
			if(mResult==null||!Env.HOME_VERSION.equals(Env.LOCAL_MENU_HOME_VERSION)){
			mPost = new post(new String[]{},new String[]{},Config.GET_MENU,mContext);
			mPost.doPostUrl();
			// A null response would throw on length() and be caught below, before the list is
			// cleared, leaving it as loaded.
			mResult = mPost.doPost();
			if(mResult.length()>0){
				Env.Menu_List.clear();
			}
			// An answer that does not parse leaves the menu as cached and is asked again next time.
			if(!reJson()){
				handleDataSet();
				return;
			}
			// Records LOCAL_HOME_VERSION, not HOME_VERSION, so the next call skips the fetch only
			// when those two hold the same value.
			Env.LOCAL_MENU_HOME_VERSION = Env.LOCAL_HOME_VERSION;
			Intent intent = new Intent();
			intent.setAction(Constant.MENU_ACTION);
			mContext.sendBroadcast(intent);
			}
			
		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when the whole data array parsed; a missing key or wrong type in any
	 * element throws JSONException, which stops the loop after the earlier elements were already
	 * added.
	 */
	public boolean reJson(){
		boolean flag=false;
		Env.Menu_List.clear();
		try {
			// Expects an object like
			// {"data":[{"pic":..,"itemtype":2,"type":1,"sub_type":7,"title":..,"id":..,"url":..,"webtitle":..}]};
			// every key must be present in each element.
			JSONObject data = new JSONObject(mResult);
			try {
				JSONArray ja = data.getJSONArray("data");
				for(int i=0;i<ja.length();i++){
					GetMenuList listmenu = new GetMenuList();
					listmenu.setPic(ja.getJSONObject(i).getString("pic"));
					listmenu.setItemtype(ja.getJSONObject(i).getInt("itemtype"));
					listmenu.setType(ja.getJSONObject(i).getInt("type"));
					listmenu.setSub_type(ja.getJSONObject(i).getInt("sub_type"));
					listmenu.setTitle(ja.getJSONObject(i).getString("title"));
					listmenu.setId(ja.getJSONObject(i).getString("id"));
					listmenu.setUrl(ja.getJSONObject(i).getString("url"));
					listmenu.setWebTitle(ja.getJSONObject(i).getString("webtitle"));
					Env.Menu_List.add(listmenu);
				}
				try {
					// Saved only after every element parsed; parsing a cached result writes the
					// same text back.
					mFileService.save(Config.GET_MENU_FILE, mResult);
				} catch (Exception e) {
					e.printStackTrace();
				}
				flag = true;
			} catch (JSONException e) {
				e.printStackTrace();
				flag = false;
			}			
		} catch (JSONException e1) {
			e1.printStackTrace();
			flag = false;
		}
		return flag;
		
	}
	/**
	 * Replaces the list with twelve fixed entries in this order; the first four set no web title,
	 * so it stays whatever GetMenuList starts with.
	 */
	public void loadDefault() {
		Env.Menu_List.clear();
		//独家优惠
		GetMenuList glist1 = new GetMenuList();
		glist1.setId("9");
		glist1.setUrl("");
		glist1.setItemtype(2);
		glist1.setType(1);
		glist1.setSub_type(7);
		glist1.setPic("djyh.png");
		glist1.setTitle("独家优惠");
		Env.Menu_List.add(glist1);
		//9.9包邮
		GetMenuList glist2 = new GetMenuList();
		glist2.setId("2");
		glist2.setUrl("");
		glist2.setItemtype(2);
		glist2.setType(1);
		glist2.setSub_type(2);
		glist2.setPic("jjby.png");
		glist2.setTitle("9.9包邮");
		Env.Menu_List.add(glist2);
		//20元封顶
		GetMenuList glist3 = new GetMenuList();
		glist3.setId("3");
		glist3.setUrl("");
		glist3.setItemtype(2);
		glist3.setType(1);
		glist3.setSub_type(3);
		glist3.setPic("esfd.png");
		glist3.setTitle("20元封顶");
		Env.Menu_List.add(glist3);
		//优品折扣
		GetMenuList glist4 = new GetMenuList();
		glist4.setId("4");
		glist4.setUrl("");
		glist4.setItemtype(2);
		glist4.setType(1);
		glist4.setSub_type(4);
		glist4.setPic("ypzk.png");
		glist4.setTitle("优品折扣");
		Env.Menu_List.add(glist4);
		//签到
		GetMenuList glist5 = new GetMenuList();
		// From here on most entries carry a full web url and a web title, unlike the four above
		// with empty urls.
		glist5.setId("37");
		glist5.setUrl("http://m.goodshop.example/m");
		glist5.setItemtype(3);
		glist5.setType(0);
		glist5.setSub_type(0);
		glist5.setPic("qdlq.png");
		glist5.setTitle("签到领钱");
		glist5.setWebTitle("签到领钱 -好物汇 - 手机WAP站");
		Env.Menu_List.add(glist5);
		//会员中心
		GetMenuList glist6 = new GetMenuList();
		glist6.setId("39");
		glist6.setUrl("http://m.goodshop.example/m/show");
		glist6.setItemtype(3);
		glist6.setType(0);
		glist6.setSub_type(0);
		glist6.setPic("hyzx.png");
		glist6.setTitle("会员中心");
		glist6.setWebTitle("会员中心 -好物汇 - 手机WAP站");
		Env.Menu_List.add(glist6);
		//购物有奖
		GetMenuList glist7 = new GetMenuList();
		glist7.setId("40");
		glist7.setUrl("http://m.goodshop.example/m/order");
		glist7.setItemtype(3);
		glist7.setType(0);
		glist7.setSub_type(0);
		glist7.setPic("gwyj.png");
		glist7.setTitle("购物有奖");
		glist7.setWebTitle("购物有奖 -好物汇 - 手机WAP站");
		Env.Menu_List.add(glist7);
		//意见反馈
		GetMenuList glist8 = new GetMenuList();
		glist8.setId("33");
		glist8.setUrl("http://m.goodshop.example/w/s/1");
		glist8.setItemtype(3);
		glist8.setType(0);
		glist8.setSub_type(0);
		glist8.setPic("yjfk.png");
		glist8.setTitle("意见反馈");
		glist8.setWebTitle("意见反馈 -好物汇 - 手机WAP站");
		Env.Menu_List.add(glist8);
		//疯狂一折
		GetMenuList glist9 = new GetMenuList();
		glist9.setId("7");
		glist9.setUrl("http://m.goodshop.example/t");
		glist9.setItemtype(2);
		glist9.setType(1078);
		glist9.setSub_type(0);
		glist9.setPic("fkyz.png");
		glist9.setTitle("疯狂一折");
		glist9.setWebTitle("");
		Env.Menu_List.add(glist9);
		//爆款专场
		GetMenuList glist10 = new GetMenuList();
		glist10.setId("8");
		glist10.setUrl("http://m.goodshop.example/t");
		glist10.setItemtype(2);
		glist10.setType(1115);
		glist10.setSub_type(0);
		glist10.setPic("bkzc.png");
		glist10.setTitle("爆款专场");
		glist10.setWebTitle("");
		Env.Menu_List.add(glist10);
		//真人兽
		GetMenuList glist11 = new GetMenuList();
		glist11.setId("14");
		glist11.setUrl("http://m.goodshop.example/w/s/5");
		glist11.setItemtype(3);
		glist11.setType(0);
		glist11.setSub_type(0);
		glist11.setPic("zrs.png");
		glist11.setTitle("真人兽");
		glist11.setWebTitle("真人兽 -好物汇 - 手机WAP站");
		Env.Menu_List.add(glist11);
		//购物分享
		GetMenuList glist12 = new GetMenuList();
		glist12.setId("99");
		glist12.setUrl("http://m.goodshop.example/");
		glist12.setItemtype(3);
		glist12.setType(0);
		glist12.setSub_type(0);
		glist12.setPic("gwfx.png");
		glist12.setTitle("购物分享");
		glist12.setWebTitle("好物汇 - 手机WAP站");
		Env.Menu_List.add(glist12);
		
		
	
		
		
	}
}
