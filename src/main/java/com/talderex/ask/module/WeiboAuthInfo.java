/*
 * Holds a Weibo account id with its access token, refresh token and expiry. The fields have no
 * SerializedName, so Gson uses the Java field names as JSON keys.
 */
package com.talderex.ask.module;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WeiboAuthInfo implements Serializable {
    @Expose
    public String weiboId;

    @Expose
    public String mAccessToken;

    @Expose
    public String mRefreshToken;

    @Expose
    public long mExpireIn;


    public WeiboAuthInfo (String weiboId, String accessToken, String refreshToken, long expireIn) {
        this.weiboId = weiboId;
        mAccessToken = accessToken;
        mRefreshToken = refreshToken;
        mExpireIn = expireIn;
    }
}
