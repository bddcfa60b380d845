// Stand-in for the WeChat open SDK's IWXAPI (com.tencent.mm.sdk.openapi), which can't be had here:
// only the members the app calls, plus getLastSentReq() so a test can see what was handed on.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    /** True when the PackageManager knows the WeChat package, com.tencent.mm. */
    boolean isWXAppInstalled();

    /** Records the app id as registered. */
    boolean registerApp(String appId);

    void unregisterApp();

    /** Hands the request on only when WeChat is installed and the app registered; returns whether it did. */
    boolean sendReq(SendMessageToWX.Req req);

    /** The last request handed on by sendReq, or null. */
    SendMessageToWX.Req getLastSentReq();
}
