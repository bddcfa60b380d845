// Stand-in for the WeChat open SDK's WXMediaMessage (com.tencent.mm.sdk.openapi): the message fields
// the app fills, with IMediaObject as the common type of its media objects.
package com.tencent.mm.sdk.openapi;

/**
 * Unlike the SDK, IMediaObject here declares no methods.
 */
public class WXMediaMessage {

    /** Implemented by the text, image, web page, video, music and file objects. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
}
