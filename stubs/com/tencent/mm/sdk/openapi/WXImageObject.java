// Stand-in for the WeChat open SDK's WXImageObject (com.tencent.mm.sdk.openapi): the image media
// object, by url or by local path.
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imageUrl;
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
