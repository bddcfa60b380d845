// Stand-in for the WeChat open SDK's WXFileObject (com.tencent.mm.sdk.openapi): the file media object.
package com.tencent.mm.sdk.openapi;

public class WXFileObject implements WXMediaMessage.IMediaObject {
    public String filePath;
}
