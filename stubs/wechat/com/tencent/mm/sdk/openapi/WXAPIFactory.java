// Stand-in for WeChat's SDK (com.tencent.mm.sdk.openapi), which no registry serves. It plays the
// WeChat app too: a sent request is answered at once, as WeChat does, by starting the calling
// app's .wxapi.WXEntryActivity with the answer in its intent (the share always succeeds).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	static final String EXTRA_ERR_CODE = "wx_stand_in_err_code";
	static final String EXTRA_REQ = "wx_stand_in_req";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent.hasExtra(EXTRA_ERR_CODE)) {
					BaseResp resp = new BaseResp();
					resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
					handler.onResp(resp);
					return true;
				}
				if (intent.hasExtra(EXTRA_REQ)) {
					handler.onReq(new BaseReq());
					return true;
				}
				return false;
			}

			public boolean sendReq(BaseReq req) {
				Intent answer = new Intent();
				answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				context.startActivity(answer);
				return true;
			}
		};
	}
}
