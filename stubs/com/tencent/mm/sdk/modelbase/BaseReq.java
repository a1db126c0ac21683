// Plain stand-in for the WeChat SDK (share/pay services are not rebuilt): a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
