// Plain stand-in for the WeChat SDK (share/pay services are not rebuilt): an answer; type 5 is a pay answer.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
