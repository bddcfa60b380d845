/*
 * Binds a Weibo token on the server, then stores the token set and puts the returned Weibo user on
 * the cached user. The expiry is parsed first, so bad text fails before any request, and local
 * state changes only after the server accepted the binding. Exactly one callback is posted through
 * a main-thread Handler.
 */
package com.talderex.ask.ui.asynctask;

import android.os.Handler;
import android.os.Looper;

import com.talderex.ask.AskApplication;
import com.talderex.ask.module.SnsUser;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.module.WeiboAuthInfo;
import com.talderex.ask.utils.Storage;

/**
 * Binds a Weibo authorization to the account (bindings/weibo/), then keeps it: the WeiboAuthInfo
 * (expireIn is the absolute expiry in milliseconds, as text) and the Weibo user the server answers
 * with, as the stored user's weibo. Run it off the UI thread; both callbacks run on the UI thread.
 */
public abstract class UpdateWeiboAuthInfoRunnable implements Runnable {

    private final String mUid;
    private final String mAccessToken;
    private final String mRefreshToken;
    private final String mExpireIn;

    public UpdateWeiboAuthInfoRunnable(String uid, String accessToken, String refreshToken, String expireIn) {
        mUid = uid;
        mAccessToken = accessToken;
        mRefreshToken = refreshToken;
        mExpireIn = expireIn;
    }

    @Override
    public void run() {
        Handler ui = new Handler(Looper.getMainLooper());
        try {
            // Example: "3600000" parses; "abc" throws NumberFormatException, which reaches
            // onUpdateFailed with no request made.
            long expireIn = Long.parseLong(mExpireIn);
            // The server gets the expiry as the original text, while storage keeps the parsed
            // number.
            SnsUser weibo = AskApplication.getServiceApi().bindingWeibo(mAccessToken, mExpireIn).post().sync();
            Storage.setUserWeiboAuthInfo(new WeiboAuthInfo(mUid, mAccessToken, mRefreshToken, expireIn));
            UserInfo user = Storage.getUser();
            // With no stored user, only the auth info is kept.
            if (user != null) {
                user.weibo = weibo;
                Storage.setUser(user);
            }
            ui.post(new Runnable() {
                @Override
                public void run() {
                    onUpdateSuccess();
                }
            });
        } catch (final Exception e) {
            ui.post(new Runnable() {
                @Override
                public void run() {
                    onUpdateFailed(e);
                }
            });
        }
    }

    public abstract void onUpdateSuccess();

    public abstract void onUpdateFailed(Exception e);
}
