// Stand-in for WeChat's SDK (com.tencent.mm.sdk.openapi), which no registry serves: a request.
package com.tencent.mm.sdk.openapi;

public class BaseReq {
}
