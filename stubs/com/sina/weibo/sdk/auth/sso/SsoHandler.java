// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso), whose single sign-on through
// the Weibo app can't be had here: authorize() answers the listener at once with a bundle made here
// (uid, access_token, refresh_token, expires_in); nothing comes back through onActivityResult.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

    /** Thirty days, in seconds, as an authorization's expires_in. */
    static final long EXPIRES_IN_SECONDS = 30L * 24 * 60 * 60;

    private final Activity mActivity;
    private final WeiboAuth mWeiboAuth;

    /**
     * Both arguments are stored but never read here, while the SDK's SsoHandler starts
     * authorization from this activity.
     */
    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
        mActivity = activity;
        mWeiboAuth = weiboAuth;
    }

    public void authorize(WeiboAuthListener listener) {
        if (listener == null) {
            return;
        }
        Bundle values = new Bundle();
        // A ten-digit uid made from the clock, not a real Weibo account's uid as the SDK returns.
        values.putString("uid", String.valueOf(1000000000L + (System.currentTimeMillis() % 1000000000L)));
        values.putString("access_token", "sso-" + UUID.randomUUID().toString());
        values.putString("refresh_token", "sso-refresh-" + UUID.randomUUID().toString());
        values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
        listener.onComplete(values);
    }

    /** The stand-in answers in authorize(), so no activity result is pending. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
