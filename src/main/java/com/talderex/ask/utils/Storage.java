/*
 * Keeps login state and per-user app state in static fields backed by a private SharedPreferences
 * file named storage. Static initialization reads the saved Session and derives sIsLogin from it,
 * so sIsLogin must be declared after sSession. Most keys end with getUID(), which is 0 when logged
 * out, so each user id gets its own values and logged-out reads and writes share the keys ending
 * in 0. Every write calls commit(), which writes synchronously.
 */
package com.talderex.ask.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talderex.ask.AskApplication;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.module.UserRelations;
import com.talderex.ask.module.WeiboAuthInfo;
import com.talderex.ask.utils.api.executor.HttpExecutor;
import com.talderex.model.Session;

public final class Storage {
    static final SharedPreferences SP = AskApplication.getApp().getSharedPreferences(
            "storage", Context.MODE_PRIVATE);

    static Session sSession = Session.get(AskApplication.getApp());

    /**
     * Computed once at class load from the stored session; after that only saveSession and
     * deleteSession change it.
     */
    static boolean sIsLogin = sSession != null && sSession.userId > 0;

    /**
     * Cache for getUser, filled lazily from the user key and cleared by deleteUser.
     */
    static UserInfo sUser = null;

    static UserInfo sUserInfo = null;


    private Storage() {
    }

    /**
     * Returns 0 whenever the login flag is false, even if a session object is still held, e.g. a
     * session with userId 0 read at startup.
     */
    public static long getUID() {
        return sIsLogin ? sSession.userId : 0;
    }

    public static boolean isLogin() {
        Log.i("ask", String.valueOf(sIsLogin));
        return sIsLogin;
    }

    public static Session getSession() {
        return sSession;
    }

    /**
     * Sets the login flag to true whatever session.userId holds; session must be non-null, because
     * save is called on it.
     */
    public static void saveSession(Session session) {
        sSession = session;
        sSession.save(AskApplication.getApp());
        sIsLogin = true;
        Log.i("ask", "logined ?" + String.valueOf(sIsLogin));
    }

    /**
     * With no session held, only the login flag is cleared.
     */
    public static void deleteSession() {
        if (sSession != null) {
            sSession.delete(AskApplication.getApp());
            sSession = null;
        }

        sIsLogin = false;
    }

    /**
     * Loads from preferences on the first call only; later calls return the cached object until
     * setUser or deleteUser replaces it.
     */
    public static UserInfo getUser() {
        if (sUser == null) {
            sUser = UserInfo.of(SP.getString("user", ""));
        }

        return sUser;
    }

    /**
     * A null user clears the cache but leaves the stored JSON, so the next getUser reloads the old
     * value.
     */
    public static void setUser(final UserInfo user) {
        sUser = user;
        if (sUser != null) {
            SP.edit().putString("user", sUser.jsonString()).commit();
        }

    }

    /**
     * Parses on every call with no cache; for user id 42 the key is userRelations:42.
     */
    public static UserRelations getUserRelations() {
        String key = "userRelations:" + String.valueOf(getUID());
        UserRelations userRelations = UserRelations.of(SP.getString(key, ""));
        return userRelations;
    }

    public static void setUserRelations(final UserRelations userRelations) {
        String key = "userRelations:" + String.valueOf(getUID());
        if (userRelations != null) {
            SP.edit().putString(key, userRelations.jsonString()).commit();
        }

    }

    public static void setLastUpdateUserRelationsTime() {
        String key = "lastUpdateUserRelationsTime:" + String.valueOf(getUID());
        SP.edit().putLong(key, System.currentTimeMillis()).commit();
    }

    public static Long getLastUpdateUserRelationsTime() {
        String key = "lastUpdateUserRelationsTime:" + String.valueOf(getUID());
        return SP.getLong(key, 0);
    }


    public static void setUserWeiboAuthInfo(final WeiboAuthInfo weiboAuthInfo) {
        String key = "weiboAuthInfo:" + String.valueOf(getUID());
        SP.edit().putString(key, HttpExecutor.GSON.toJson(weiboAuthInfo)).commit();
    }

    /**
     * With nothing stored, Gson parses the empty-string default and the result is null.
     */
    public static WeiboAuthInfo getUserWeiboAuthInfo() {
        String key = "weiboAuthInfo:" + String.valueOf(getUID());
        return HttpExecutor.GSON.fromJson(SP.getString(key, ""), WeiboAuthInfo.class);
    }

    /**
     * Returns 4 when no code was stored under this user id.
     */
    public static int getVersionCode() {
        String key = "VersionCode:" + String.valueOf(getUID());
        return SP.getInt(key, 4);
    }

    public static void setVersionCode(final int code) {
        String key = "VersionCode:" + String.valueOf(getUID());
        SP.edit().putInt(key, code).commit();
    }


    /**
     * Requires getUser() to return a user whose extraInfo and statuses are non-null. It sets the
     * phone and the bind flag, then persists through setUser.
     */
    public static void setUserPhone(final String phone) {
        UserInfo userInfo = getUser();
        userInfo.extraInfo.phone = phone;
        userInfo.statuses.hadBindedPhone = true;
        setUser(userInfo);
    }

    public static void setUserStatusesUploadContacts() {
        UserInfo userInfo = getUser();
        userInfo.statuses.hadUploadedContacts = true;
        setUser(userInfo);
    }

    public static void setLastReadContactsTime() {
        String key = "lastReadContactsTime:" + String.valueOf(getUID());
        SP.edit().putLong(key, System.currentTimeMillis()).commit();
    }

    public static long getLastReadContactsTime() {
        String key = "lastReadContactsTime:" + String.valueOf(getUID());
        return SP.getLong(key, 0);
    }

    public static void deleteUser() {
        sUser = null;
        SP.edit().remove("user").commit();
    }

    public static void setLatestRegisterDeviceTime() {
        long now = System.currentTimeMillis();
        String key = "latestRegisterDeviceTime:" + String.valueOf(getUID());
        SP.edit().putLong(key, now).commit();
    }


    public static long getLatestRegisterDeviceTime() {
        String key = "latestRegisterDeviceTime:" + String.valueOf(getUID());
        return SP.getLong(key, 0);
    }


    public static int getNotifyCount() {
        return SP.getInt("notify:" + String.valueOf(getUID()), 0);
    }

    /**
     * Negative counts are stored as 0, e.g. -3 becomes 0; setPushCount clamps the same way.
     */
    public static void setNotifyCount(final int count) {
        int value = count < 0 ? 0 : count;
        SP.edit().putInt("notify:" + String.valueOf(getUID()), value).commit();
    }

    public static void setPushCount(final int count) {
        int value = count < 0 ? 0 : count;
        SP.edit().putInt("pushCount:" + String.valueOf(getUID()), value).commit();
    }

    public static int getPushCount() {
        return SP.getInt("pushCount:" + String.valueOf(getUID()), 0);
    }


    public static void setHadReadContact() {
        String key = "HadReadContactV2:" + String.valueOf(getUID());
        SP.edit().putBoolean(key, true).commit();
    }

    public static boolean hadReadContact() {
        String key = "HadReadContactV2:" + String.valueOf(getUID());
        return SP.getBoolean(key, false);
    }

    public static void setHadBindPhone() {
        String key = "HadBindPhone:" + String.valueOf(getUID());
        SP.edit().putBoolean(key, true).commit();
    }

    public static boolean hadBindPhone() {
        String key = "HadBindPhone:" + String.valueOf(getUID());
        return SP.getBoolean(key, false);
    }

    /**
     * Defaults to true, so a user id with no stored flag counts as new until
     * setIsNewUserStatus(false) is called.
     */
    public static boolean IsNewUser() {
        String key = "newAskUser:" + String.valueOf(getUID());
        return SP.getBoolean(key, true);
    }

    public static void setIsNewUserStatus(boolean isNewUser) {
        String key = "newAskUser:" + String.valueOf(getUID());
        SP.edit().putBoolean(key, isNewUser).commit();
    }

    /**
     * This key has no colon before the id, e.g. RegisteredThisDevice42.
     */
    public static void setRegisteredThisDevice(boolean current) {
        String key = "RegisteredThisDevice" + String.valueOf(getUID());
        SP.edit().putBoolean(key, current).commit();
    }

    public static boolean hadRegisteredThisDevice() {
        String key = "RegisteredThisDevice" + String.valueOf(getUID());
        return SP.getBoolean(key, false);
    }
}
