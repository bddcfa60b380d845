// Stand-in for the WeChat open SDK's WXMusicObject (com.tencent.mm.sdk.openapi): the music media object.
package com.tencent.mm.sdk.openapi;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
}
