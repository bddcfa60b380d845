// Stand-in for the WeChat open SDK's SendMessageToWX (com.tencent.mm.sdk.openapi): the request the app
// builds (transaction, message, scene) and its two scenes.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    /**
     * Plain holder; the SDK's Req extends BaseReq and has checkArgs().
     */
    public static class Req {
        /** A single chat. */
        public static final int WXSceneSession = 0;
        /** The timeline ("moments"). */
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
