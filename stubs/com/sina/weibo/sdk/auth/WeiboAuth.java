// Stand-in for the Weibo SDK's WeiboAuth (com.sina.weibo.sdk.auth), which can't be had here: holds
// the app's AuthInfo (app key, redirect url, scope) for the SsoHandler.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

    public static class AuthInfo {
        final String mAppKey;
        final String mRedirectUrl;
        final String mScope;

        public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
            mAppKey = appKey;
            mRedirectUrl = redirectUrl;
            mScope = scope;
        }
    }

    final Context mContext;
    final AuthInfo mAuthInfo;

    public WeiboAuth(Context context, AuthInfo authInfo) {
        mContext = context;
        mAuthInfo = authInfo;
    }
}
