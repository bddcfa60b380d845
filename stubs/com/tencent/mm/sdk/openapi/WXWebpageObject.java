// Stand-in for the WeChat open SDK's WXWebpageObject (com.tencent.mm.sdk.openapi): the web page media object.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
