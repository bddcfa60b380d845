// Stand-in for the WeChat open SDK's WXAPIFactory (com.tencent.mm.sdk.openapi): builds an IWXAPI that
// asks the PackageManager whether WeChat is installed and keeps the requests handed to it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

public final class WXAPIFactory {

    static final String WEIXIN_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    /**
     * appId and checkSignature go unused, unlike in the SDK.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context);
    }

    private static final class Api implements IWXAPI {
        private final Context mContext;
        private String mRegisteredAppId;
        private SendMessageToWX.Req mLastSentReq;

        Api(Context context) {
            mContext = context;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public synchronized boolean registerApp(String appId) {
            mRegisteredAppId = appId;
            return true;
        }

        @Override
        public synchronized void unregisterApp() {
            mRegisteredAppId = null;
        }

        @Override
        public synchronized boolean sendReq(SendMessageToWX.Req req) {
            if (req == null || mRegisteredAppId == null || !isWXAppInstalled()) {
                return false;
            }
            // Unlike the SDK, the request is neither checked nor sent to WeChat, only kept.
            mLastSentReq = req;
            return true;
        }

        @Override
        public synchronized SendMessageToWX.Req getLastSentReq() {
            return mLastSentReq;
        }
    }
}
