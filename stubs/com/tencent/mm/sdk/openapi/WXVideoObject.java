// Stand-in for the WeChat open SDK's WXVideoObject (com.tencent.mm.sdk.openapi): the video media object.
package com.tencent.mm.sdk.openapi;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
