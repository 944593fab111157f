// Stand-in for WeChat's SDK (com.tencent.mm.sdk.openapi), which no registry serves: a page to share.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public String webpageUrl;
		public String title;
		public int scene;
	}
}
