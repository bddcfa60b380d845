// Stand-in for the WeChat open SDK's WXTextObject (com.tencent.mm.sdk.openapi): the text media object.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
