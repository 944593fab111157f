// Stand-in for WeChat's SDK (com.tencent.mm.sdk.openapi), which no registry serves: WeChat's answer.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_AUTH_DENIED = -4;
	}
}
