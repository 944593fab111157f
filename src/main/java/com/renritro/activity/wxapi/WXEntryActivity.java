/*
 * Receives WeChat SDK callbacks. onCreate registers the app, hands the launching intent to the API
 * so it can dispatch to onReq or onResp, and then finishes. A successful response reports the
 * share to Config.WX_SHARE. A denied authorization only prints the error code, and every other
 * code is ignored.
 */
package com.renritro.activity.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.renritro.activity.config.Config;
import com.renritro.activity.constant.Env;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.post;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api =  WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
		
		finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		int result = resp.errCode;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			System.out.println(result);
			break;
		case BaseResp.ErrCode.ERR_OK:
			doSuccess();
			break;
		default:
			break;
		}
		// The activity closes after every response, whether it succeeded or not.
		finish();
	}

	// 分享成功后上报分享记录
	private void doSuccess() {
		// Any exception from building or sending the report is swallowed, so a failed report
		// leaves no trace.
		try 
		{
		String[] keys = new String[]{"type", "weixintype", "content"}; 
		String[] values = new String[]{Env.WX_TYPE, Env.WX_ACTION, Env.WX_VALUE};
		post mPost = new post(keys, values, Config.WX_SHARE, this);
		mPost.doPostUrl();

		}
		catch (Exception e) 
		{
		}
	}

}
