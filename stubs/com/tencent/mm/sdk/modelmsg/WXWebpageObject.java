// Plain stand-in for the WeChat SDK (share services are not rebuilt): a web page to share, by its link.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
